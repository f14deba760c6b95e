// Stand-in for Minecraft's PlayerAbilities (class_1656), written for this project.
package net.minecraft;

public class class_1656 {
    public boolean field_7478, field_7479;
}
