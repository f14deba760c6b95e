// Stand-in for Minecraft's TypedActionResult (class_1271), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** An action's outcome together with a value, such as the stack after using an item (the stand-in keeps neither: nothing reads them). */
public class class_1271<T> {
    public static <T> class_1271<T> method_22427(T value) {
        return new class_1271<>();
    }

    public static <T> class_1271<T> method_22430(T value) {
        return new class_1271<>();
    }

    public static <T> class_1271<T> method_22431(T value) {
        return new class_1271<>();
    }

    public static <T> class_1271<T> method_29237(T value, boolean swingHand) {
        return new class_1271<>();
    }
}
