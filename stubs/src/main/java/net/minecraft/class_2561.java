// Stand-in for Minecraft's Text (class_2561), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

import com.mojang.brigadier.Message;

/** A piece of chat text. Formatting codes (§) stay in the string as they are. */
public interface class_2561 extends Message {
    /** A text whose string is the given string. */
    static class_5250 method_43470(String string) {
        return new class_5250(string);
    }
}
