// Stand-in for Fabric API, written for this project: only what the mod and the stand-in game call.
package net.fabricmc.fabric.api.client.keybinding.v1;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private static final List<class_304> MODDED = new ArrayList<>();

    private KeyBindingHelper() {}

    /** The binding takes its key from every binding registered before it. */
    public static class_304 registerKeyBinding(class_304 binding) {
        class_304.bind(binding);
        MODDED.add(binding);
        return binding;
    }

    /** The mods' bindings, which the game options add after their own, so they keep their keys. */
    public static List<class_304> registered() {
        return MODDED;
    }
}
