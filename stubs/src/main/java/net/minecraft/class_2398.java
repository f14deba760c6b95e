// Stand-in for Minecraft's ParticleTypes (class_2398), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** The particle types that the mod spawns. */
public final class class_2398 {
    public static final class_2394 field_11224 = new class_2394() {
    };

    private class_2398() {
    }
}
