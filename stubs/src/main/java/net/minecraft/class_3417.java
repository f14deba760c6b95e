// Stand-in for Minecraft's SoundEvents (class_3417), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** The sounds that the mod plays. */
public final class class_3417 {
    public static final class_3414 field_15115 = new class_3414();
    public static final class_3414 field_14917 = new class_3414();
    public static final class_3414 field_14873 = new class_3414();
    public static final class_3414 field_14640 = new class_3414();
    public static final class_3414 field_14627 = new class_3414();
    public static final class_3414 field_17265 = new class_3414();
    public static final class_6880<class_3414> field_14793 = class_6880.method_40223(new class_3414());

    private class_3417() {
    }
}
