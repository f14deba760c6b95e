// Stand-in for Blaze3D's RenderSystem (com.mojang.blaze3d.systems.RenderSystem), written for this project: only the members the mod and the stand-in game call.
package com.mojang.blaze3d.systems;

import org.joml.Matrix4f;

/** Holds the projection matrix of the current pass. */
public final class RenderSystem {
    private static final Matrix4f projectionMatrix = new Matrix4f();

    private RenderSystem() {
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public static void setProjectionMatrix(Matrix4f matrix) {
        projectionMatrix.set(matrix);
    }
}
