// Stand-in for Minecraft's StatusEffectInstance (class_1293), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** A status effect on an entity: its kind and duration in ticks (amplifier and display flags are not kept). */
public class class_1293 {
    private final class_1291 type;
    private final int duration;

    public class_1293(class_1291 type, int duration, int amplifier, boolean ambient, boolean showParticles, boolean showIcon) {
        this.type = type;
        this.duration = duration;
    }

    public class_1291 method_5579() {
        return type;
    }

    public int method_5584() {
        return duration;
    }
}
