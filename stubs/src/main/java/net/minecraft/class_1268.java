// Stand-in for Minecraft's Hand (class_1268), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** The main and the off hand. */
public enum class_1268 {
    field_5808,
    field_5810
}
