/*
 * Rewrites the perspective argument before the options setter uses it, so ChameleonLocks can pin
 * the camera perspective.
 */
package com.mivodex.chameleon.client.mixin;

import com.mivodex.chameleon.client.ChameleonLocks;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_315;
import net.minecraft.class_5498;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Environment(EnvType.CLIENT)
@Mixin(class_315.class)
public class GameOptionsMixin {
    /** Replaces the requested perspective while ChameleonLocks forces one. */
    @ModifyVariable(
        method = "method_31043",
        at = @At("HEAD"),
        argsOnly = true
    )
    private class_5498 chameleon$forcePerspective(class_5498 perspective) {
        // A null result means no perspective is forced, and the caller's requested perspective
        // passes through unchanged.
        class_5498 forced = ChameleonLocks.forcedPerspective();
        return forced != null ? forced : perspective;
    }
}
