// Stand-in for Minecraft's Perspective (class_5498), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** Where the camera sits relative to the player. */
public enum class_5498 {
    field_26664(true, false),  // first person
    field_26665(false, false), // third person, behind
    field_26666(false, true);  // third person, in front

    private final boolean firstPerson;
    private final boolean frontView;

    class_5498(boolean firstPerson, boolean frontView) {
        this.firstPerson = firstPerson;
        this.frontView = frontView;
    }

    /** isFirstPerson */
    public boolean method_31034() {
        return firstPerson;
    }

    /** isFrontView */
    public boolean method_31035() {
        return frontView;
    }

    /** next, in cycle order */
    public class_5498 method_31036() {
        class_5498[] all = values();
        return all[(ordinal() + 1) % all.length];
    }
}
