/*
 * Adds a centred "Chameleon Lobby" button to the pause menu after vanilla has built its widgets.
 * Pressing the button opens MatchSettingsScreen with the pause menu passed as its parent.
 */
package com.mivodex.chameleon.client.mixin;

import com.mivodex.chameleon.client.MatchSettingsScreen;
import com.mivodex.chameleon.client.ui.ChameleonButtonWidget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_433;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_433.class)
public abstract class GameMenuScreenMixin extends class_437 {
    protected GameMenuScreenMixin(class_2561 title) {
        super(title);
    }

    @Inject(method = "method_25426", at = @At("RETURN"))
    private void chameleon$addSettingsButton(CallbackInfo ci) {
        // The button is 204 wide, so width/2 - 102 centres it; on a 400-wide screen it starts at x
        // 98.
        int x = this.field_22789 / 2 - 102;
        int y = this.field_22790 / 4 + 144;
        this.method_37063(ChameleonButtonWidget.sky(x, y, 204, 22,
                class_2561.method_43470("Chameleon Lobby"),
                btn -> {
                    // The client reference is read at click time and may be null, so the screen
                    // switch is guarded.
                    if (this.field_22787 != null) {
                        this.field_22787.method_1507(new MatchSettingsScreen(this));
                    }
                }));
    }
}
