// Stand-in for Minecraft's StatusEffects (class_1294), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** The status effects that the mod uses. */
public final class class_1294 {
    public static final class_1291 field_5912 = new class_1291();

    private class_1294() {
    }
}
