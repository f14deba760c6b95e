// Stand-in for Minecraft's DustParticleEffect (class_2390), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

import org.joml.Vector3f;

/** A coloured dust particle: an RGB colour (0..1 each) and a scale (not kept). */
public class class_2390 implements class_2394 {
    private final Vector3f color;

    public class_2390(Vector3f color, float scale) {
        this.color = color;
    }

    public Vector3f method_33119() {
        return color;
    }
}
