/*
 * Blocks scrolling through hotbar slots whenever the locks say the hotbar is hidden, by cancelling
 * the inventory's scroll handler at its head.
 */
package com.mivodex.chameleon.client.mixin;

import com.mivodex.chameleon.client.ChameleonLocks;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_1661.class)
public class PlayerInventoryMixin {

    @Inject(method = "method_7373", at = @At("HEAD"), cancellable = true) // scrollInHotbar
    private void chameleon$blockHotbarScroll(double scrollAmount, CallbackInfo ci) {
        if (ChameleonLocks.shouldHideHotbar()) {
            ci.cancel();
        }
    }
}
