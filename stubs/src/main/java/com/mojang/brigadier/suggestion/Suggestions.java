// Stand-in for Brigadier (com.mojang.brigadier), written for this project: only what the mod and the stand-in game call.
package com.mojang.brigadier.suggestion;

import java.util.List;

/** The suggested completions for one argument, in the order given. */
public class Suggestions {
    private final List<String> list;

    public Suggestions(List<String> list) { this.list = List.copyOf(list); }

    public List<String> getList() { return list; }
    public boolean isEmpty() { return list.isEmpty(); }
}
