// Stand-in for Minecraft's Direction (class_2350), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** The six block faces, by id 0..5. */
public enum class_2350 {
    field_11033(0, 0, -1, 0),
    field_11036(1, 0, 1, 0),
    field_11043(2, 0, 0, -1),
    field_11035(3, 0, 0, 1),
    field_11039(4, -1, 0, 0),
    field_11034(5, 1, 0, 0);

    private static final class_2350[] BY_ID = values();

    private final int id;
    private final class_2382 vector;

    class_2350(int id, int x, int y, int z) {
        this.id = id;
        this.vector = new class_2382(x, y, z);
    }

    /** The direction with this id, or null when the id is not 0..5. */
    public static class_2350 method_10143(int id) {
        return id >= 0 && id < BY_ID.length ? BY_ID[id] : null;
    }

    public int method_10146() {
        return id;
    }

    public class_2382 method_10163() {
        return vector;
    }

    public class_2351 method_10166() {
        return vector.method_10263() != 0 ? class_2351.field_11048
                : vector.method_10264() != 0 ? class_2351.field_11052 : class_2351.field_11051;
    }

    /** The three axes. */
    public enum class_2351 {
        field_11048, field_11052, field_11051;

        /** True for X and Z. */
        public boolean method_10179() {
            return this != field_11052;
        }
    }
}
