// Stand-in for Fabric API, written for this project: only what the mod and the stand-in game call.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

public final class KeyBindingHelper {
    private KeyBindingHelper() {}

    /** The binding takes its key from every binding registered before it. */
    public static class_304 registerKeyBinding(class_304 binding) {
        class_304.bind(binding);
        return binding;
    }
}
