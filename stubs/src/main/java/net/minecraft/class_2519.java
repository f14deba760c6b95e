// Stand-in for Minecraft's NbtString (class_2519), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** An NBT string (type 8). */
public final class class_2519 implements class_2520 {
    private final String value;

    private class_2519(String value) {
        this.value = value;
    }

    public static class_2519 method_23256(String value) {
        if (value == null) throw new NullPointerException("Null string not allowed");
        return new class_2519(value);
    }

    public String method_10714() {
        return value;
    }

    @Override
    public byte method_10711() {
        return 8;
    }
}
