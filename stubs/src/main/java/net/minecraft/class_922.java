// Stand-in for Minecraft's LivingEntityRenderer (class_922), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

import org.joml.Quaternionf;

/** Renders a living entity through its model, turned to the body yaw, then its label. */
public abstract class class_922<T extends class_1309, M extends class_583<T>> extends class_897<T> {
    /** OverlayTexture's default: no hurt tint, no white flash. */
    private static final int DEFAULT_OVERLAY = 0xA0000;

    protected M field_4737;

    protected class_922(M model) {
        this.field_4737 = model;
    }

    /** getModel */
    public M method_4038() {
        return field_4737;
    }

    /** render */
    public void method_4054(T entity, float yaw, float tickDelta, class_4587 matrices, class_4597 provider, int light) {
        matrices.method_22903();
        float bodyYaw = lerpDegrees(tickDelta, entity.field_6220, entity.field_6283);
        float headYaw = lerpDegrees(tickDelta, entity.field_6259, entity.field_6241);
        matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(180f - bodyYaw)));
        matrices.method_22905(-1f, -1f, 1f);
        matrices.method_46416(0f, -1.501f, 0f);
        float limbAngle = 0f;
        float limbDistance = 0f;
        if (entity.field_42108 != null) {
            limbAngle = entity.field_42108.method_48569();
            limbDistance = Math.min(1f, entity.field_42108.method_48566(tickDelta));
        }
        this.field_4737.method_17087(entity, limbAngle, limbDistance, 0f, wrapDegrees(headYaw - bodyYaw), entity.method_36455());
        class_1921 layer = class_1921.method_23578(this.method_3931(entity));
        this.field_4737.method_2828(matrices, provider.getBuffer(layer), light, DEFAULT_OVERLAY, 1f, 1f, 1f, 1f);
        matrices.method_22909();
        if (this.method_4055(entity)) {
            this.method_3926(entity, entity.method_5477(), matrices, provider, light);
        }
    }

    /** hasLabel of a living entity */
    protected boolean method_4055(T entity) {
        return super.method_3921(entity);
    }

    private static float lerpDegrees(float delta, float from, float to) {
        return from + delta * wrapDegrees(to - from);
    }

    private static float wrapDegrees(float degrees) {
        float d = degrees % 360f;
        if (d >= 180f) d -= 360f;
        if (d < -180f) d += 360f;
        return d;
    }
}
