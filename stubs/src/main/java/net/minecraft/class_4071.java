// Stand-in for Minecraft's Overlay (class_4071), written for this project.
package net.minecraft;

public abstract class class_4071 {
}
