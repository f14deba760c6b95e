// Stand-in for Brigadier (com.mojang.brigadier), written for this project: only what the mod and the stand-in game call.
package com.mojang.brigadier.suggestion;

/** The suggested completions for one argument (the stand-in offers none: nothing asks for them). */
public class Suggestions {
}
