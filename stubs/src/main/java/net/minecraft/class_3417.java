// Stand-in for Minecraft's SoundEvents (class_3417), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** The sounds that the mod plays. The stand-in plays no sound, so each id names its field. */
public final class class_3417 {
    public static final class_3414 field_15115 = of("field_15115");
    public static final class_3414 field_14917 = of("field_14917");
    public static final class_3414 field_14873 = of("field_14873");
    public static final class_3414 field_14640 = of("field_14640");
    public static final class_3414 field_14627 = of("field_14627");
    public static final class_3414 field_17265 = of("field_17265");
    public static final class_6880<class_3414> field_14793 = class_6880.method_40223(of("field_14793"));

    private class_3417() {
    }

    private static class_3414 of(String path) {
        return new class_3414(new class_2960("minecraft", path));
    }
}
