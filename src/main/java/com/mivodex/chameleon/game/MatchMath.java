package com.mivodex.chameleon.game;

import net.minecraft.class_243;

/** Small math helpers for match logic. */
public final class MatchMath {
    private MatchMath() {}

    /**
     * The corners may be given in either order. Min and max are taken per axis.
     */
    public static boolean inside(class_243 p1, class_243 p2, class_243 p) {
        // Inclusive AABB between the corners; y is widened by 2 below and 8 above.
        double minX = Math.min(p1.field_1352, p2.field_1352);
        double maxX = Math.max(p1.field_1352, p2.field_1352);
        // Example: corners at y=64 and y=70 accept y from 62 to 78 inclusive.
        double minY = Math.min(p1.field_1351, p2.field_1351) - 2.0;
        double maxY = Math.max(p1.field_1351, p2.field_1351) + 8.0;
        double minZ = Math.min(p1.field_1350, p2.field_1350);
        double maxZ = Math.max(p1.field_1350, p2.field_1350);
        return p.field_1352 >= minX && p.field_1352 <= maxX
                && p.field_1351 >= minY && p.field_1351 <= maxY
                && p.field_1350 >= minZ && p.field_1350 <= maxZ;
    }

    /**
     * Example: dist 8, screenR 0, 40 ticks gives 2.2 * 0.4 * 1.0 * 1.6 = 1.408. Output ranges from
     * 0.077 to 6.6. maxDist does not enter the result.
     */
    public static double hideDelta(double dist, double maxDist, double screenR, int exposureTicks) {
        // Blend: proximity (strong close), centeredness (stronger center), dwell time (slow ramp, sustains)
        double near01 = 1.0 - clamp(dist / 16.0, 0.0, 1.0); // ramp: 0 at >=16 blocks → 1 at <=0
        double wNear = 0.2 + 0.8 * (near01 * near01); // squared so close range dominates
        // Full weight at screenR 0, falling to 0.35 once screenR reaches about 1.18. A negative
        // screenR still clamps to 1.
        double wCenter = 0.35 + 0.65 * clamp(1.0 - screenR * 0.85, 0.0, 1.0);
        double seconds = exposureTicks / 20.0;
        // base 0.5 so brief glances don't instantly crash; sustained focus adds up
        double wTime = clamp(0.5 + seconds * 0.55, 0.5, 3.0);
        return (2.2 * wNear * wCenter * wTime);
    }

    private static double clamp(double v, double lo, double hi) { return Math.max(lo, Math.min(hi, v)); }
}
