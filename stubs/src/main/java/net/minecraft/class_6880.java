// Stand-in for Minecraft's RegistryEntry (class_6880), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** A handle on a registered value. */
public interface class_6880<T> {
    T comp_349();

    /** A direct entry that just holds the value. */
    static <T> class_6880<T> method_40223(T value) {
        return () -> value;
    }
}
