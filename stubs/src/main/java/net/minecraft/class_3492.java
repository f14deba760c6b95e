// Stand-in for Minecraft's StructurePlacementData (class_3492), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** Options for placing a structure template; each setter returns this. */
public class class_3492 {
    private class_2415 mirror = class_2415.field_11302;
    private class_2470 rotation = class_2470.field_11467;
    private boolean ignoreEntities;
    private boolean option15131;

    public class_3492() {
    }

    public class_3492 method_15125(class_2415 mirror) {
        this.mirror = mirror;
        return this;
    }

    public class_3492 method_15123(class_2470 rotation) {
        this.rotation = rotation;
        return this;
    }

    public class_3492 method_15133(boolean ignoreEntities) {
        this.ignoreEntities = ignoreEntities;
        return this;
    }

    /** The boolean option that the mod sets with method_15131 (stored as given). */
    public class_3492 method_15131(boolean option15131) {
        this.option15131 = option15131;
        return this;
    }

    @Override
    public String toString() {
        return "StructurePlacementData[mirror=" + mirror + ", rotation=" + rotation
                + ", ignoreEntities=" + ignoreEntities + ", option15131=" + option15131 + "]";
    }
}
