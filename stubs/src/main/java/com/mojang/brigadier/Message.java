// Stand-in for Brigadier (com.mojang.brigadier), written for this project: only what the mod and the stand-in game call.
package com.mojang.brigadier;

/** A piece of text shown to the user, such as an error message. */
public interface Message {
    String getString();
}
