/*
 * Sends mouse look and scroll to the free camera or the wall-stick orbit camera instead of turning
 * or scrolling for the player. The look hook acts only when a player exists, the pause and overlay
 * checks pass, no screen is open and the mouse is grabbed. The scroll hook only requires that no
 * screen is open. In both hooks free cam is checked before orbit, so it wins when both are active.
 */
package com.mivodex.chameleon.client.mixin;

import com.mivodex.chameleon.client.FreeCamController;
import com.mivodex.chameleon.client.WallStickController;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_312.class)
public class MouseMixin {

    @Shadow
    @Final
    private class_310 field_1779;

    /**
     * Shadowed mouse movement accumulators, read and zeroed by the look hook.
     */
    @Shadow
    private double field_1789;

    @Shadow
    private double field_1787;

    @Inject(method = "method_1606", at = @At("HEAD"), cancellable = true) // turnPlayer
    private void chameleon$customLook(CallbackInfo ci) {
        if (field_1779.field_1724 == null || field_1779.method_1493())
            return;
        if (field_1779.method_18506() != null)
            return;
        if (field_1779.field_1755 != null)
            return;
        if (!field_1779.field_1729.method_1613())
            return;

        if (FreeCamController.isActive()) {
            // Reading then zeroing consumes the accumulated movement. Because vanilla is cancelled
            // and doesn't reset them, leaving them set would let the same motion turn the player
            // once the camera mode ends.
            double dx = field_1789;
            double dy = field_1787;
            field_1789 = 0.0;
            field_1787 = 0.0;
            FreeCamController.handleMouse(dx, dy);
            ci.cancel();
            return;
        }

        // With neither camera active, vanilla turns the player as usual.
        if (!WallStickController.isOrbitActive())
            return;

        double dx = field_1789;
        double dy = field_1787;
        field_1789 = 0.0;
        field_1787 = 0.0;

        WallStickController.handleOrbitMouse(field_1779.field_1724, dx, dy);
        ci.cancel();
    }

    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true) // onMouseScroll
    private void chameleon$customZoom(long window, double horizontal, double vertical, CallbackInfo ci) {
        // While a screen is open, scrolling stays with vanilla so the screen still receives it.
        if (field_1779.field_1755 != null)
            return;

        if (FreeCamController.isActive()) {
            FreeCamController.handleScroll(vertical);
            ci.cancel();
            return;
        }

        if (!WallStickController.isOrbitActive())
            return;
        // Only the vertical amount is passed on, the same as for free cam.
        WallStickController.handleOrbitScroll(vertical);
        ci.cancel();
    }
}
