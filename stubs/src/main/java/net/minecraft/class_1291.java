// Stand-in for Minecraft's StatusEffect (class_1291), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** A kind of status effect, known by its name. */
public class class_1291 {
    private final String name;

    public class_1291(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
