// Stand-in for Minecraft's Input (class_744), written for this project.
package net.minecraft;

public class class_744 {
    public float field_3905, field_3907;
    public boolean field_3904, field_3903;
}
