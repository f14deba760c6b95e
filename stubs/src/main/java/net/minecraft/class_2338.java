// Stand-in for Minecraft's BlockPos (class_2338), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** The position of a block cell: the integer corner of a 1x1x1 cube. */
public class class_2338 extends class_2382 {
    public static final class_2338 field_10980 = new class_2338(0, 0, 0);

    private static final long MASK_26 = (1L << 26) - 1;
    private static final long MASK_12 = (1L << 12) - 1;

    public class_2338(int x, int y, int z) {
        super(x, y, z);
    }

    /** The cell that contains a point. */
    public static class_2338 method_49638(class_2374 pos) {
        return method_49637(pos.method_10216(), pos.method_10214(), pos.method_10215());
    }

    /** The cell that contains the point (x, y, z). */
    public static class_2338 method_49637(double x, double y, double z) {
        return new class_2338((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public class_2338 method_10081(class_2382 v) {
        return method_10069(v.method_10263(), v.method_10264(), v.method_10260());
    }

    public class_2338 method_10069(int dx, int dy, int dz) {
        return new class_2338(method_10263() + dx, method_10264() + dy, method_10260() + dz);
    }

    /** Packs the position into a long: x in the top 26 bits, z in the next 26, y in the low 12. */
    public long method_10063() {
        return ((method_10263() & MASK_26) << 38) | ((method_10260() & MASK_26) << 12) | (method_10264() & MASK_12);
    }
}
