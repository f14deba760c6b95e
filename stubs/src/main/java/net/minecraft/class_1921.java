// Stand-in for Minecraft's RenderLayer (class_1921), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** A way of drawing with one texture. One instance per kind and texture, so layers compare by reference. */
public final class class_1921 {
    private static final Map<class_2960, class_1921> TRANSLUCENT = new ConcurrentHashMap<>();
    private static final Map<class_2960, class_1921> CUTOUT_NO_CULL = new ConcurrentHashMap<>();

    private class_1921() {
    }

    /** entity translucent */
    public static class_1921 method_23580(class_2960 texture) {
        return TRANSLUCENT.computeIfAbsent(texture, t -> new class_1921());
    }

    /** entity cutout, no cull */
    public static class_1921 method_23578(class_2960 texture) {
        return CUTOUT_NO_CULL.computeIfAbsent(texture, t -> new class_1921());
    }
}
