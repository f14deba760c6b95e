// Stand-in for Minecraft's EquipmentSlot (class_1304), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** Equipment slots: the main hand and the off hand. */
public enum class_1304 {
    field_6173,
    field_6171
}
