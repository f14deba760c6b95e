// Stand-in for Minecraft's SoundCategory (class_3419), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** Sound categories: PLAYERS. */
public enum class_3419 {
    field_15248
}
