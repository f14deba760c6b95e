// Stand-in for Brigadier (com.mojang.brigadier), written for this project: only what the mod and the stand-in game call.
package com.mojang.brigadier.suggestion;

import java.util.concurrent.CompletableFuture;

/** Collects suggestions for an argument (the stand-in keeps none: nothing reads them). */
public class SuggestionsBuilder {
    public SuggestionsBuilder suggest(String text) {
        return this;
    }

    public Suggestions build() { return new Suggestions(); }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
