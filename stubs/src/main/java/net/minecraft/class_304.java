// Stand-in for Minecraft's KeyBinding (class_304), written for this project: one binding per key
// (the one registered last wins); each press is counted until the mod consumes it.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_304 {
    private static final Map<String, class_304> BY_KEY = new HashMap<>();
    private final class_3675.class_307 type;
    private final int code;
    private boolean pressed;
    private int timesPressed;

    public class_304(String translationKey, class_3675.class_307 type, int code, String category) {
        this.type = type;
        this.code = code;
        bind(this);
    }

    public class_304(String translationKey, int code, String category) {
        this(translationKey, class_3675.class_307.field_1668, code, category);
    }

    public static void bind(class_304 binding) { BY_KEY.put(binding.type + ":" + binding.code, binding); }

    public boolean method_1436() {
        if (timesPressed == 0) return false;
        timesPressed--;
        return true;
    }

    public boolean method_1434() { return pressed; }

    /** A key or button went down or up: the binding on it is pressed, and a press is counted. */
    public static void onKey(class_3675.class_307 type, int code, boolean down) {
        class_304 binding = BY_KEY.get(type + ":" + code);
        if (binding == null) return;
        binding.pressed = down;
        if (down) binding.timesPressed++;
    }

    public static void unpressAll() {
        for (class_304 binding : BY_KEY.values()) binding.pressed = false;
    }
}
