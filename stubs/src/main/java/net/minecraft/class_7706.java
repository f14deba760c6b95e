// Stand-in for Minecraft's ItemGroups (class_7706), written for this project.
package net.minecraft;

public final class class_7706 {
    public static final class_5321<class_1761> field_40202 = class_5321.method_29179(null, new class_2960("combat"));
}
