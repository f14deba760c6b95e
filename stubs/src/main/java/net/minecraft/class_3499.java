// Stand-in for Minecraft's StructureTemplate (class_3499), written for this project: the arena's
// art is not part of the project, so placing reports success and records where it was placed.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3499 {
    public static final List<class_2338> PLACED_AT = new ArrayList<>();
    private final class_2960 id;

    public class_3499(class_2960 id) {
        this.id = id;
    }

    public boolean method_15172(class_3218 world, class_2338 pos, class_2338 pivot, class_3492 placementData, class_5819 random, int flags) {
        PLACED_AT.add(pos);
        return true;
    }
}
