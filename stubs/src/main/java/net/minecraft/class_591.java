// Stand-in for Minecraft's PlayerEntityModel (class_591), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** The player model on the 64x64 skin layout: the biped parts plus their outer layers. */
public class class_591<T extends class_1309> extends class_572<T> {
    public class_630 field_3483; // jacket
    public class_630 field_3484; // left sleeve
    public class_630 field_3486; // right sleeve
    public class_630 field_3482; // left pants
    public class_630 field_3479; // right pants

    public class_591() {
        super(new class_630().addBox(0, 0, -4f, -8f, -4f, 8, 8, 8),
                new class_630().addBox(32, 0, -4f, -8f, -4f, 8, 8, 8, 0.5f),
                new class_630().addBox(16, 16, -4f, 0f, -2f, 8, 12, 4),
                new class_630().addBox(40, 16, -3f, -2f, -2f, 4, 12, 4),
                new class_630().addBox(32, 48, -1f, -2f, -2f, 4, 12, 4),
                new class_630().addBox(0, 16, -2f, 0f, -2f, 4, 12, 4),
                new class_630().addBox(16, 48, -2f, 0f, -2f, 4, 12, 4));
        field_3483 = new class_630().addBox(16, 32, -4f, 0f, -2f, 8, 12, 4, 0.25f);
        field_3486 = new class_630().addBox(40, 32, -3f, -2f, -2f, 4, 12, 4, 0.25f);
        field_3484 = new class_630().addBox(48, 48, -1f, -2f, -2f, 4, 12, 4, 0.25f);
        field_3479 = new class_630().addBox(0, 32, -2f, 0f, -2f, 4, 12, 4, 0.25f);
        field_3482 = new class_630().addBox(0, 48, -2f, 0f, -2f, 4, 12, 4, 0.25f);
        copyOuterLayers();
    }

    /** setAngles: the biped pose, then every outer layer follows its part. */
    @Override
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        super.method_17087(entity, limbAngle, limbDistance, animationProgress, headYaw, headPitch);
        copyOuterLayers();
    }

    private void copyOuterLayers() {
        field_3394.copyTransform(field_3398);
        field_3483.copyTransform(field_3391);
        field_3486.copyTransform(field_3401);
        field_3484.copyTransform(field_27433);
        field_3479.copyTransform(field_3392);
        field_3482.copyTransform(field_3397);
    }

    /** render: the six body parts, then the visible outer layers. */
    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, float r, float g, float b, float a) {
        super.method_2828(matrices, vertices, light, overlay, r, g, b, a);
        for (class_630 part : new class_630[] {field_3483, field_3486, field_3484, field_3479, field_3482}) {
            part.method_22699(matrices, vertices, light, overlay, r, g, b, a);
        }
    }
}
