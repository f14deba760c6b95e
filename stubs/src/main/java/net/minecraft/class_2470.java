// Stand-in for Minecraft's BlockRotation (class_2470), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** How a structure is turned: none, 90 clockwise, 180, 90 counter-clockwise. */
public enum class_2470 {
    field_11467,
    field_11463,
    field_11464,
    field_11465
}
