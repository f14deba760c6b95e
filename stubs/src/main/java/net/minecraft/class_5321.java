// Stand-in for Minecraft's RegistryKey (class_5321), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** The key of an entry in a registry: the entry's id (the registry's is not kept). Keys are equal when their values are. */
public final class class_5321<T> {
    private final class_2960 value;

    private class_5321(class_2960 value) {
        this.value = value;
    }

    /** The key of value in the given registry; the registry may be null. */
    public static <T> class_5321<T> method_29179(class_5321<?> registry, class_2960 value) {
        return new class_5321<>(value);
    }

    public class_2960 method_29177() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5321<?> k && k.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
