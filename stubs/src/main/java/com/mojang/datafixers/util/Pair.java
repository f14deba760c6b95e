// Stand-in for DataFixerUpper's Pair (com.mojang.datafixers.util.Pair), written for this project: only the members the mod and the stand-in game call.
package com.mojang.datafixers.util;

/** A pair of two values (the stand-in keeps neither: nothing reads them). */
public final class Pair<F, S> {
    public Pair(F first, S second) {
    }

    public static <F, S> Pair<F, S> of(F first, S second) {
        return new Pair<>(first, second);
    }
}
