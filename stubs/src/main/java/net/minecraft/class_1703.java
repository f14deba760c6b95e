// Stand-in for Minecraft's ScreenHandler (class_1703), written for this project.
package net.minecraft;

public class class_1703 {
    public void method_7623() {}
}
