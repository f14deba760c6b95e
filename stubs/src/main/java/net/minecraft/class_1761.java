// Stand-in for Minecraft's ItemGroup (class_1761), written for this project.
package net.minecraft;

public class class_1761 {
}
