/*
 * A single static switch, off by default and off again after clear(), that records whether
 * nameplates are hidden for other client code to read.
 */
package com.mivodex.chameleon.client;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** Client-side flag for whether nameplates are hidden. */
@Environment(EnvType.CLIENT)
public final class NameplateController {

    private static boolean hidden = false;

    private NameplateController() {
    }

    public static boolean areHidden() {
        return hidden;
    }

    public static void toggle() {
        hidden = !hidden;
    }

    public static void setHidden(boolean value) {
        hidden = value;
    }

    public static void clear() {
        hidden = false;
    }
}
