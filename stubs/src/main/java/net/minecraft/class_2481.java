// Stand-in for Minecraft's NbtByte (class_2481), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** An NBT byte (type 1); booleans are stored as 0 or 1. */
public final class class_2481 implements class_2520 {
    private final byte value;

    private class_2481(byte value) {
        this.value = value;
    }

    public static class_2481 method_23234(byte value) {
        return new class_2481(value);
    }

    public static class_2481 method_23233(boolean value) {
        return new class_2481((byte) (value ? 1 : 0));
    }

    public byte method_10698() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 1;
    }
}
