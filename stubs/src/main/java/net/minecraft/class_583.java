// Stand-in for Minecraft's EntityModel (class_583), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** A model that poses itself for an entity and renders into a vertex consumer. */
public abstract class class_583<T extends class_1309> {
    protected class_583() {
    }

    /** render */
    public abstract void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, float r, float g, float b, float a);

    /** setAngles */
    public abstract void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch);
}
