// Stand-in for Minecraft's PlayerSkinTexture (class_1046), written for this project.
package net.minecraft;

public class class_1046 extends class_1044 {
}
