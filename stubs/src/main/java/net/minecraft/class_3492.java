// Stand-in for Minecraft's StructurePlacementData (class_3492), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** Options for placing a structure template (not kept: placing ignores them); each setter returns this. */
public class class_3492 {
    public class_3492() {
    }

    public class_3492 method_15125(class_2415 mirror) {
        return this;
    }

    public class_3492 method_15123(class_2470 rotation) {
        return this;
    }

    public class_3492 method_15133(boolean ignoreEntities) {
        return this;
    }

    /** The boolean option that the mod sets with method_15131. */
    public class_3492 method_15131(boolean option15131) {
        return this;
    }
}
