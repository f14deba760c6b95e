/*
 * Stops method_7329 on class_1657 from producing a class_1542 when the stack is the seeker gun and
 * the match is in HIDE, HUNT or RESULTS. In that case the call returns null. Before that, a
 * server-side seeker who is not holding the gun has the stack restored to their inventory. Any
 * other stack or phase lets the original method run untouched.
 */
package com.mivodex.chameleon.mixin;

import com.mivodex.chameleon.game.MatchManager;
import com.mivodex.chameleon.game.MatchPhase;
import com.mivodex.chameleon.item.SeekerGunItem;

import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1657.class)
public abstract class PlayerEntityMixin {
    @Inject(method = "method_7329(Lnet/minecraft/class_1799;ZZ)Lnet/minecraft/class_1542;", at = @At("HEAD"), cancellable = true)
    private void chameleon$blockGunDropEntity(class_1799 stack, boolean throwRandomly, boolean retainOwnership, CallbackInfoReturnable<class_1542> cir) {
        if (!SeekerGunItem.isGun(stack)) {
            return;
        }

        MatchPhase phase = MatchManager.getPhase();
        // Any phase outside these three falls through to vanilla behaviour, so the gun can leave
        // the inventory then.
        if (phase != MatchPhase.HIDE && phase != MatchPhase.HUNT && phase != MatchPhase.RESULTS) {
            return;
        }

        class_1657 self = (class_1657)(Object)this;
        // A seeker who lost the gun gets it back in the first hotbar slot, selected.
        if (self instanceof class_3222 serverPlayer && MatchManager.isSeeker(serverPlayer.method_5667()) && !SeekerGunItem.isHoldingGun(serverPlayer)) {
            serverPlayer.method_31548().method_5447(0, stack.method_7972());
            serverPlayer.method_31548().field_7545 = 0;
        }
        // Setting a return value on the cancellable callback ends the method here, for every
        // player, seeker or not.
        cir.setReturnValue(null);
    }
}
