/*
 * Changes how living entities are drawn inside the entity render method: it raises player light,
 * wraps the buffer source so vertices can be flattened or captured, and swaps the model draw for a
 * pose renderer. Both ModifyVariable handlers run at the head of the same render call, so light
 * and the buffer source are replaced before any drawing starts. The Redirect then takes over the
 * model's draw call within that method and uses the pose picked by the static resolver. When no
 * pose applies, it falls back to the original model draw.
 */
package com.mivodex.chameleon.client.mixin;

import com.mivodex.chameleon.client.ChameleonLocks;
import com.mivodex.chameleon.client.DynamicSkinManager;
import com.mivodex.chameleon.client.SelfPaintEngine;
import com.mivodex.chameleon.client.game.MatchClientState;
import com.mivodex.chameleon.client.pose.PoseData;
import com.mivodex.chameleon.client.pose.PoseManager;
import com.mivodex.chameleon.client.pose.PoseSyncClient;
import com.mivodex.chameleon.client.render.CapturingVertexConsumer;
import com.mivodex.chameleon.client.render.FlatVertexConsumer;
import com.mivodex.chameleon.client.render.GeoPoseRenderer;
import com.mivodex.chameleon.client.render.GeometryCapture;
import com.mivodex.chameleon.game.MatchPhase;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_583;
import net.minecraft.class_742;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.Redirect;

@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public class LivingEntityRendererMixin {

    /**
     * ordinal 0 selects the first int parameter of render, the packed light value. Only players
     * get the fixed maximum, and only while the locks request it; other entities keep the light
     * passed in.
     */
    @ModifyVariable(method = "method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V", // render
            at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private int chameleon$forceMaxPlayerLight(int light, net.minecraft.class_1309 entity) {
        if (ChameleonLocks.shouldForcePlayerLight() && entity instanceof class_1657) {
            return ChameleonLocks.MAX_PLAYER_LIGHT;
        }
        return light;
    }

    /**
     * Returns a buffer source that wraps each buffer the renderer asks for. The flat flag, the two
     * skin layers and the capture list are computed once per render call, outside the lambda, so
     * every getBuffer call during this entity's draw reuses them.
     */
    @ModifyVariable(method = "method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V", at = @At("HEAD"), argsOnly = true)
    private class_4597 modifyVertexConsumers(class_4597 original, class_1309 entity) {
        boolean flat = SelfPaintEngine.isFlatShading(entity);

        // In paint mode, only the two layers built from this player's skin texture feed the
        // capture list. Other layers get flat shading at most.
        if (SelfPaintEngine.isPaintMode() && entity instanceof class_742 player) {
            // The dynamic skin takes priority and the player's normal skin is the fallback, the
            // same choice the player renderer texture hook makes.
            class_2960 skinTexture = DynamicSkinManager.getInstance().getSkinIdentifier(player.method_5667());
            if (skinTexture == null)
                skinTexture = player.method_3117();
            final class_1921 skinTranslucent = class_1921.method_23580(skinTexture);
            final class_1921 skinCutout = class_1921.method_23578(skinTexture);
            // begin is called once per render of this player, and the returned list receives the
            // vertices captured below.
            final List<float[]> sink = GeometryCapture.begin(player.method_5667());

            return layer -> {
                class_4588 vc = original.getBuffer(layer);
                if (flat)
                    vc = new FlatVertexConsumer(vc);
                // Layers are compared by reference, so a layer matches only if it is the same
                // object as one built above. The capturing wrapper sits outside the flat one and
                // sees each vertex call first.
                if (layer == skinTranslucent || layer == skinCutout)
                    vc = new CapturingVertexConsumer(vc, sink);
                return vc;
            };
        } else if (flat) {
            // Without paint mode, flat shading applies to every layer and nothing is captured.
            return layer -> new FlatVertexConsumer(original.getBuffer(layer));
        }

        return original;
    }

    /**
     * Trailing parameters are the enclosing render method's own arguments, which Mixin appends
     * after the redirected call's arguments.
     */
    @Redirect(method = "method_4054(Lnet/minecraft/class_1309;FFLnet/minecraft/class_4587;Lnet/minecraft/class_4597;I)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_583;method_2828(Lnet/minecraft/class_4587;Lnet/minecraft/class_4588;IIFFFF)V"))
    private void chameleon$renderGeoPose(class_583<?> model, class_4587 matrices, class_4588 vertices, int light, int overlay, float red, float green, float blue, float alpha,
            net.minecraft.class_1309 entity, float yaw, float tickDelta, class_4587 matrices2, class_4597 provider, int light2) {
        PoseData pose = chameleon$resolveActivePose(entity);
        // A pose without bones is treated as no pose, so the vanilla model draws instead.
        if (pose != null && pose.getBones() != null) {
            GeoPoseRenderer.render(pose, matrices, vertices, light, overlay, red, green, blue, alpha);
        } else {
            model.method_2828(matrices, vertices, light, overlay, red, green, blue, alpha);
        }
    }

    /**
     * Returns no pose in lobby or results. Otherwise it uses the synced pose name, or, for the
     * local player with nothing synced yet, the locally active name. An empty or unknown name
     * yields null.
     */
    private static PoseData chameleon$resolveActivePose(class_1309 entity) {
        if (entity instanceof class_1657 player) {
            MatchPhase phase = MatchClientState.getPhase();
            if (phase == MatchPhase.LOBBY || phase == MatchPhase.RESULTS)
                return null;
            String activePose = PoseSyncClient.getPlayerPose(player.method_5667());
            if (activePose == null) {
                class_310 mc = class_310.method_1551();
                if (mc.field_1724 != null && player.method_5667().equals(mc.field_1724.method_5667())) { // local player's own client
                    activePose = PoseManager.getInstance().getActivePoseName(); // no need to wait for the synced pose
                }
            }

            if (activePose != null && !activePose.isEmpty()) {
                // A name missing from the pose map returns null, which the redirect treats as no
                // pose.
                return PoseManager.getInstance().getAllPoses().get(activePose);
            }
        }
        return null;
    }
}
