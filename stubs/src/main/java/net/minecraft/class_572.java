// Stand-in for Minecraft's BipedEntityModel (class_572), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** A two-legged model: head (with hat), body, two arms, two legs. */
public class class_572<T extends class_1309> extends class_583<T> {
    public class_630 field_3398; // head
    public class_630 field_3394; // hat
    public class_630 field_3391; // body
    public class_630 field_3401; // right arm
    public class_630 field_27433; // left arm
    public class_630 field_3392; // right leg
    public class_630 field_3397; // left leg
    public boolean field_3400; // sneaking

    public class_572(class_630 head, class_630 hat, class_630 body, class_630 rightArm, class_630 leftArm,
                     class_630 rightLeg, class_630 leftLeg) {
        this.field_3398 = head;
        this.field_3394 = hat;
        this.field_3391 = body;
        this.field_3401 = rightArm;
        this.field_27433 = leftArm;
        this.field_3392 = rightLeg;
        this.field_3397 = leftLeg;
        standingPivots();
    }

    private void standingPivots() {
        field_3398.method_2851(0f, 0f, 0f);
        field_3391.method_2851(0f, 0f, 0f);
        field_3401.method_2851(-5f, 2f, 0f);
        field_27433.method_2851(5f, 2f, 0f);
        field_3392.method_2851(-1.9f, 12f, 0f);
        field_3397.method_2851(1.9f, 12f, 0f);
    }

    /**
     * setAngles: head follows the look, arms and legs swing with the walk; pivots back to the
     * standing pose, or, sneaking, the upper body 4 px lower and the legs 4 px back.
     */
    @Override
    public void method_17087(T entity, float limbAngle, float limbDistance, float animationProgress, float headYaw, float headPitch) {
        standingPivots();
        if (field_3400) {
            for (class_630 part : new class_630[] {field_3398, field_3391, field_3401, field_27433}) part.field_3656 += 4f;
            field_3392.field_3655 = field_3397.field_3655 = 4f;
        }
        field_3398.field_3675 = headYaw * ((float) Math.PI / 180f);
        field_3398.field_3654 = headPitch * ((float) Math.PI / 180f);
        field_3398.field_3674 = 0f;
        field_3391.field_3654 = field_3391.field_3675 = field_3391.field_3674 = 0f;

        float swing = (float) Math.cos(limbAngle * 0.6662f);
        float opposite = (float) Math.cos(limbAngle * 0.6662f + (float) Math.PI);
        setAngles(field_3401, opposite * limbDistance);
        setAngles(field_27433, swing * limbDistance);
        setAngles(field_3392, swing * 1.4f * limbDistance);
        setAngles(field_3397, opposite * 1.4f * limbDistance);

        field_3394.copyTransform(field_3398);
    }

    private static void setAngles(class_630 part, float pitch) {
        part.field_3654 = pitch;
        part.field_3675 = 0f;
        part.field_3674 = 0f;
    }

    /** render: head, hat, body, arms, legs (each only if visible). */
    @Override
    public void method_2828(class_4587 matrices, class_4588 vertices, int light, int overlay, float r, float g, float b, float a) {
        for (class_630 part : new class_630[] {field_3398, field_3391, field_3401, field_27433, field_3392, field_3397, field_3394}) {
            part.method_22699(matrices, vertices, light, overlay, r, g, b, a);
        }
    }
}
