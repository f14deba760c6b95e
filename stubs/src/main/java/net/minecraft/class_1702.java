// Stand-in for Minecraft's HungerManager (class_1702), written for this project.
package net.minecraft;

public class class_1702 {
    public void method_7580(int foodLevel) {}
}
