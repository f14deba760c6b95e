// Stand-in for Minecraft's Registry (class_2378), written for this project.
package net.minecraft;

public class class_2378<T> {
    /** register: nothing looks entries up, so none are kept. */
    public static <V, T extends V> T method_10230(class_2378<V> registry, class_2960 id, T entry) {
        return entry;
    }
}
