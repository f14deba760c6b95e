// Stand-in for Minecraft's BlockRotation (class_2470), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** How a structure is turned: none. */
public enum class_2470 {
    field_11467
}
