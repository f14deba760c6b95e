/*
 * Hooks the name-tag visibility check for players only and leaves every other entity to vanilla.
 * The results phase forces tags visible before any other rule is checked. The seeker checks and
 * the NameplateController flag can only hide tags; if none of them applies, vanilla decides.
 */
package com.mivodex.chameleon.client.mixin;

import com.mivodex.chameleon.client.NameplateController;
import com.mivodex.chameleon.client.game.MatchClientState;
import com.mivodex.chameleon.game.MatchPhase;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_897;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Cancels player name tags while nameplates are hidden or the local player
 * may use the seeker gun; forces them on during results.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_897.class)
public class EntityRendererMixin {
    @Inject(method = "method_3921", at = @At("HEAD"), cancellable = true)
    private void chameleon$hideNameplates(class_1297 entity, CallbackInfoReturnable<Boolean> cir) {
        if (!(entity instanceof class_1657)) return;
        if (MatchClientState.getPhase() == MatchPhase.RESULTS) {
            cir.setReturnValue(true);
            return;
        }
        // In DOUBLE mode, allowsSeekerGun is also true for hiders, so hiders lose name tags too
        // during gun phases.
        if (MatchClientState.allowsSeekerGun() || (MatchClientState.isSeeker() && MatchClientState.inMatch())) {
            cir.setReturnValue(false);
        } else if (NameplateController.areHidden()) {
            cir.setReturnValue(false);
        }
    }
}
