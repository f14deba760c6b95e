/*
 * Replaces each client player's skin texture with a custom one from DynamicSkinManager, and hands
 * the vanilla skin to the manager when no custom one exists yet. The HEAD hook returns the
 * manager's identifier if it has one. Otherwise it records the player's UUID, so the RETURN hook
 * of the same lookup can pass the vanilla result to initializeSkin.
 */
package com.mivodex.chameleon.client.mixin;

import com.mivodex.chameleon.client.DynamicSkinManager;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Environment(EnvType.CLIENT)
@Mixin(class_742.class)
public class AbstractClientPlayerEntityMixin {
    /**
     * Static, so it is shared by every player instance: the HEAD hook adds a UUID and the RETURN
     * hook of the same lookup removes it.
     */
    private static final Set<UUID> pendingInit = new HashSet<>();

    @Inject(method = "method_3117", at = @At("HEAD"), cancellable = true)
    private void onGetSkinTexture(CallbackInfoReturnable<class_2960> cir) {
        class_742 player = (class_742) (Object) this;
        UUID uuid = player.method_5667();
        
        DynamicSkinManager manager = DynamicSkinManager.getInstance();
        class_2960 customId = manager.getSkinIdentifier(uuid);
        if (customId != null) {
            cir.setReturnValue(customId);
        } else {
            // Not cancelling here lets the vanilla lookup run, so its identifier can be captured
            // when the method returns.
            pendingInit.add(uuid);
        }
    }

    @Inject(method = "method_3117", at = @At("RETURN"))
    private void onGetSkinTextureReturn(CallbackInfoReturnable<class_2960> cir) {
        class_742 player = (class_742) (Object) this;
        UUID uuid = player.method_5667();
        
        if (pendingInit.remove(uuid)) {
            class_2960 originalId = cir.getReturnValue();
            DynamicSkinManager.getInstance().initializeSkin(uuid, player, originalId);
        }
    }
}
