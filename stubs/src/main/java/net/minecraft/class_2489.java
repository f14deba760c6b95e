// Stand-in for Minecraft's NbtDouble (class_2489), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** An NBT double (type 6). */
public final class class_2489 implements class_2520 {
    private final double value;

    private class_2489(double value) {
        this.value = value;
    }

    public static class_2489 method_23241(double value) {
        return new class_2489(value);
    }

    public double method_10697() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 6;
    }
}
