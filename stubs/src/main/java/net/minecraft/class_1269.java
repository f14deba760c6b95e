// Stand-in for Minecraft's ActionResult (class_1269), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** The outcome of an action: SUCCESS, PASS, FAIL or CONSUME. */
public enum class_1269 {
    field_5812,
    field_5811,
    field_5814,
    field_21466
}
