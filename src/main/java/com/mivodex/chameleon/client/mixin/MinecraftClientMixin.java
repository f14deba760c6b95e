/*
 * Gates the client's attack, block-breaking and item-use entry points so they are cancelled unless
 * the admin unlock is on. Each handler returns early when admin-unlocked, letting vanilla proceed.
 * Otherwise attacking and block breaking are always stopped. Item use is stopped only in free cam,
 * while holding the seeker gun in a match whose phase forbids it, or during wall-stick orbit.
 */
package com.mivodex.chameleon.client.mixin;

import com.mivodex.chameleon.client.ChameleonLocks;
import com.mivodex.chameleon.client.FreeCamController;
import com.mivodex.chameleon.client.WallStickController;
import com.mivodex.chameleon.client.game.MatchClientState;
import com.mivodex.chameleon.item.SeekerGunItem;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public class MinecraftClientMixin {

    /**
     * Setting the return value cancels the vanilla attack and reports that no attack took place.
     */
    @Inject(method = "method_1536", at = @At("HEAD"), cancellable = true) // startAttack
    private void onDoAttack(CallbackInfoReturnable<Boolean> cir) {
        if (ChameleonLocks.isAdminUnlocked())
            return;

        if (FreeCamController.isActive()) {
            cir.setReturnValue(false);
            return;
        }

        // Attacking is blocked unless admin-unlocked
        cir.setReturnValue(false);
    }

    @Inject(method = "method_1590", at = @At("HEAD"), cancellable = true) // continueAttack
    private void onHandleBlockBreaking(boolean breaking, CallbackInfo ci) {
        if (ChameleonLocks.isAdminUnlocked())
            return;
        // Cancels every continued block-breaking tick while locked, so held attack input never
        // breaks blocks.
        ci.cancel();
    }

    @Inject(method = "method_1583", at = @At("HEAD"), cancellable = true) // startUseItem
    private void onDoItemUse(CallbackInfo ci) {
        if (ChameleonLocks.isAdminUnlocked())
            return;

        class_310 client = (class_310) (Object) this;
        class_746 player = client.field_1724;

        if (FreeCamController.isActive()) {
            ci.cancel();
            return;
        }

        // Holding the gun outside a match, or in a phase that allows it, lets use proceed, and the
        // orbit check below is skipped.
        if (SeekerGunItem.isHoldingGun(player)) {
            if (MatchClientState.inMatch() && !MatchClientState.allowsSeekerGun())
                ci.cancel();
            return;
        }

        if (WallStickController.isOrbitActive())
            ci.cancel();
    }
}
