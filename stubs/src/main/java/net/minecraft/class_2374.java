// Stand-in for Minecraft's Position (class_2374), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** A point in the world: x, y and z. */
public interface class_2374 {
    double method_10216();

    double method_10214();

    double method_10215();
}
