// Stand-in for Minecraft's NbtInt (class_2497), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** An NBT int (type 3). */
public final class class_2497 implements class_2520 {
    private final int value;

    private class_2497(int value) {
        this.value = value;
    }

    public static class_2497 method_23247(int value) {
        return new class_2497(value);
    }

    public int method_10701() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 3;
    }
}
