/*
 * Overrides the name-label decision for players only, at the head of the check, before vanilla
 * runs. The results phase forces labels on. Phases that allow the seeker gun, or being the seeker
 * during a match, force them off. Otherwise the nameplate controller's hidden flag can hide them.
 */
package com.mivodex.chameleon.client.mixin;

import com.mivodex.chameleon.client.NameplateController;
import com.mivodex.chameleon.client.game.MatchClientState;
import com.mivodex.chameleon.game.MatchPhase;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
abstract class LivingEntityRendererNameplateMixin {

    @Inject(method = "method_4055(Lnet/minecraft/class_1309;)Z", // shouldRenderName
            at = @At("HEAD"), cancellable = true)
    private void chameleon$hidePlayerLabels(net.minecraft.class_1309 entity, CallbackInfoReturnable<Boolean> cir) {
        if (!(entity instanceof class_1657))
            return;

        // Checked first, so labels show during results even if the later hide conditions also
        // hold.
        if (MatchClientState.getPhase() == MatchPhase.RESULTS) {
            cir.setReturnValue(true);
            return;
        }

        // While the seeker gun is allowed, or the local player is the seeker in a match: player labels stay hidden
        if (MatchClientState.allowsSeekerGun()
                || (MatchClientState.isSeeker() && MatchClientState.inMatch())) {
            cir.setReturnValue(false);
            return;
        }

        // When not hidden, no return value is set and vanilla's own answer stands.
        if (NameplateController.areHidden())
            cir.setReturnValue(false);
    }
}
