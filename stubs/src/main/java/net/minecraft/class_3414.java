// Stand-in for Minecraft's SoundEvent (class_3414), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** A sound, named by its id. */
public class class_3414 {
    private final class_2960 id;

    public class_3414(class_2960 id) {
        this.id = id;
    }

    public class_2960 method_14833() {
        return id;
    }

    @Override
    public String toString() {
        return "SoundEvent[" + id + "]";
    }
}
