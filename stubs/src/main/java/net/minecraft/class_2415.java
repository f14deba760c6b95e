// Stand-in for Minecraft's BlockMirror (class_2415), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** How a structure is mirrored: not at all. */
public enum class_2415 {
    field_11302
}
