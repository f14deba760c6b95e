// Stand-in for Minecraft's GameMode (class_1934), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** The four game modes, ids 0..3. */
public enum class_1934 {
    field_9215,
    field_9220,
    field_9216,
    field_9219
}
