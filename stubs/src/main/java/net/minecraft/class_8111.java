// Stand-in for Minecraft's DamageTypes (class_8111), written for this project.
package net.minecraft;

public final class class_8111 {
    public static final class_5321<Object> field_42340 = class_5321.method_29179(null, new class_2960("in_wall"));
}
