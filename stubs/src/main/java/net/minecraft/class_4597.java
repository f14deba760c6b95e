// Stand-in for Minecraft's VertexConsumerProvider (class_4597), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** Hands out the vertex consumer for a render layer. */
@FunctionalInterface
public interface class_4597 {
    class_4588 getBuffer(class_1921 layer);
}
