// Stand-in for Minecraft's PlayerEntityRenderer (class_1007), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** Renders client players with the player model and their skin. */
public class class_1007 extends class_922<class_742, class_591<class_742>> {
    public class_1007() {
        super(new class_591<>());
    }

    @Override
    public void method_4054(class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 provider, int light) {
        this.method_4218(player);
        super.method_4054(player, yaw, tickDelta, matrices, provider, light);
    }

    /** setModelPose: every part, outer layers included, is shown; the model sneaks with the player. */
    private void method_4218(class_742 player) {
        class_591<class_742> model = this.method_4038();
        model.field_3400 = player.method_18276();
        for (class_630 part : new class_630[] {model.field_3398, model.field_3394, model.field_3391, model.field_3483,
                model.field_3401, model.field_3486, model.field_27433, model.field_3484,
                model.field_3392, model.field_3479, model.field_3397, model.field_3482}) {
            part.field_3665 = true;
        }
    }

    /** the player's skin texture */
    public class_2960 method_4216(class_742 player) {
        return player.method_3117();
    }

    @Override
    public class_2960 method_3931(class_742 p) {
        return method_4216(p);
    }
}
