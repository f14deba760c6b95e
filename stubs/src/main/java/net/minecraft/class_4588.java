// Stand-in for Minecraft's VertexConsumer (class_4588), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.joml.Vector4f;

/** Receives vertices one element at a time; method_1344 ends each vertex. */
public interface class_4588 {
    class_4588 method_22912(double x, double y, double z);   // vertex position (already transformed)
    class_4588 method_1336(int r, int g, int b, int a);      // color
    class_4588 method_22913(float u, float v);               // texture
    class_4588 method_22917(int u, int v);                   // overlay
    class_4588 method_22921(int u, int v);                   // light
    class_4588 method_22914(float x, float y, float z);      // normal (already transformed)
    void method_1344();                                      // next: ends the vertex
    void method_22901(int r, int g, int b, int a);           // fixedColor: every later vertex takes this colour
    void method_35666();                                     // unfixColor
    default class_4588 method_22918(Matrix4f m, float x, float y, float z) { Vector4f v = m.transform(new Vector4f(x, y, z, 1f)); return method_22912(v.x(), v.y(), v.z()); }
    default class_4588 method_22915(float r, float g, float b, float a) { return method_1336((int) (r * 255f), (int) (g * 255f), (int) (b * 255f), (int) (a * 255f)); }
    default class_4588 method_22922(int overlay) { return method_22917(overlay & 0xFFFF, overlay >> 16 & 0xFFFF); }
    default class_4588 method_22916(int light) { return method_22921(light & 0xFFFF, light >> 16 & 0xFFFF); }
    default class_4588 method_23763(Matrix3f m, float x, float y, float z) { Vector3f n = m.transform(new Vector3f(x, y, z)); return method_22914(n.x(), n.y(), n.z()); }
}
