// Stand-in for Minecraft's ParticleEffect (class_2394), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** A particle to spawn (the stand-in draws no particles). */
public interface class_2394 {
}
