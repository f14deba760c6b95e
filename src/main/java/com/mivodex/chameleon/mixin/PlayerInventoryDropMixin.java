/*
 * Blocks method_37417 on class_1661 when the stack in slot field_7545 is the seeker gun during
 * HIDE, HUNT or RESULTS, returning class_1799.field_8037 instead.
 */
package com.mivodex.chameleon.mixin;

import com.mivodex.chameleon.game.MatchManager;
import com.mivodex.chameleon.game.MatchPhase;
import com.mivodex.chameleon.item.SeekerGunItem;

import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1661.class)
public abstract class PlayerInventoryDropMixin {
  @Shadow
  @Final
  public class_1657 field_7546;

  /**
   * Shadowed so the injection can read which slot index method_37417 acts on.
   */
  @Shadow
  public int field_7545;

  @Shadow public abstract class_1799 method_5438(int index);

  @Inject(method = "method_37417", at = @At("HEAD"), cancellable = true)
  private void chameleon$blockGunHotkeyDrop(boolean entireStack, CallbackInfoReturnable<class_1799> cir) {
    // entireStack is never consulted, so single-item and whole-stack calls are blocked alike.
    class_1799 stack = method_5438(field_7545);
    if (!SeekerGunItem.isGun(stack)) {
      return;
    }
    MatchPhase phase = MatchManager.getPhase();
    if (phase == MatchPhase.HIDE || phase == MatchPhase.HUNT || phase == MatchPhase.RESULTS) {
      // Returning this value cancels the original method, so the slot keeps its stack.
      cir.setReturnValue(class_1799.field_8037);
    }
  }
}
