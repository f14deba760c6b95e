// Stand-in for Minecraft's Camera (class_4184), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Where the world is seen from. Yaw and pitch are Minecraft's (degrees; yaw 0 faces +Z, yaw 90 faces -X,
 * positive pitch looks down).
 */
public class class_4184 {
    private static final float THIRD_PERSON_DISTANCE = 4f;

    private class_243 pos = class_243.field_1353;
    private float yaw;
    private float pitch;
    private final Quaternionf rotation = new Quaternionf();

    /** update: at the focused entity's eyes, looking its way; in third person 4 blocks back (or in front, turned round). */
    public void method_19321(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta) {
        this.method_19325(focusedEntity.method_36454(), focusedEntity.method_36455());
        class_243 eye = focusedEntity.method_33571();
        this.method_19327(eye.field_1352, eye.field_1351, eye.field_1350);
        if (thirdPerson) {
            if (inverseView) {
                this.method_19325(this.yaw + 180f, -this.pitch);
            }
            Vector3f look = new Vector3f(0f, 0f, 1f).rotate(rotation);
            this.method_19327(pos.field_1352 - look.x * THIRD_PERSON_DISTANCE,
                    pos.field_1351 - look.y * THIRD_PERSON_DISTANCE,
                    pos.field_1350 - look.z * THIRD_PERSON_DISTANCE);
        }
    }

    /** setPos */
    protected void method_19327(double x, double y, double z) {
        this.pos = new class_243(x, y, z);
    }

    /** setRotation */
    protected void method_19325(float yaw, float pitch) {
        this.yaw = yaw;
        this.pitch = pitch;
        this.rotation.rotationYXZ(-yaw * ((float) Math.PI / 180f), pitch * ((float) Math.PI / 180f), 0f);
    }

    /** getPos */
    public class_243 method_19326() {
        return pos;
    }

    /** getYaw */
    public float method_19330() {
        return yaw;
    }

    /** getPitch */
    public float method_19329() {
        return pitch;
    }
}
