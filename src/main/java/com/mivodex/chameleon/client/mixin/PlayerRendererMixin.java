/*
 * Makes player rendering use a dynamic skin when one is registered for the player's UUID. In that
 * case, or in paint mode, it also hides the model's outer layers. The texture hook runs at RETURN
 * and replaces vanilla's texture only when a custom skin exists. The pose hook runs after vanilla
 * has set part visibility, so its changes decide what this draw shows.
 */
package com.mivodex.chameleon.client.mixin;

import com.mivodex.chameleon.client.DynamicSkinManager;
import com.mivodex.chameleon.client.SelfPaintEngine;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1007;
import net.minecraft.class_2960;
import net.minecraft.class_591;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_1007.class)
public class PlayerRendererMixin {

    @Inject(method = "method_4216(Lnet/minecraft/class_742;)Lnet/minecraft/class_2960;", // getTextureLocation
            at = @At("RETURN"), cancellable = true)
    private void onGetTexture(class_742 player, CallbackInfoReturnable<class_2960> cir) {
        class_2960 customSkin = DynamicSkinManager.getInstance().getSkinIdentifier(player.method_5667());
        if (customSkin != null) {
            cir.setReturnValue(customSkin);
        }
    }

    @Inject(method = "method_4218", at = @At("RETURN")) // setModelPose
    private void onSetModelPose(class_742 player, CallbackInfo ci) {
        // Hiding the hat, jacket, sleeve and pants layers leaves only the base parts, so the
        // custom or painted skin isn't covered by the outer layer.
        if (SelfPaintEngine.isPaintMode()
                || DynamicSkinManager.getInstance().getSkinIdentifier(player.method_5667()) != null) {
            class_1007 renderer = (class_1007) (Object) this;
            class_591<class_742> model = renderer.method_4038();

            // These flags sit on the renderer's single model, so they stay off until vanilla's
            // pose setup sets them again for the next player drawn.
            model.field_3394.field_3665 = false; // hat
            model.field_3483.field_3665 = false; // jacket
            model.field_3484.field_3665 = false; // left sleeve
            model.field_3486.field_3665 = false; // right sleeve
            model.field_3482.field_3665 = false; // left pants
            model.field_3479.field_3665 = false; // right pants
        }
    }
}
