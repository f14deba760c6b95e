package com.mivodex.chameleon.client.mixin;

import com.mivodex.chameleon.client.game.MatchClientState;
import com.mivodex.chameleon.client.pose.PoseBone;
import com.mivodex.chameleon.client.pose.PoseData;
import com.mivodex.chameleon.client.pose.PoseManager;
import com.mivodex.chameleon.client.pose.PoseSyncClient;
import com.mivodex.chameleon.game.MatchPhase;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_572;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin into BipedEntityModel to override the joint transformations
 * using our custom .geo.json pose data.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_572.class)
public abstract class BipedEntityModelMixin<T extends class_1309> {

    @Shadow public class_630 field_3398;
    @Shadow public class_630 field_3391;
    @Shadow public class_630 field_3401;
    @Shadow public class_630 field_27433;
    @Shadow public class_630 field_3392;
    @Shadow public class_630 field_3397;
    @Shadow public boolean field_3400;

    /**
     * TAIL runs after the vanilla angles are set, so pose values overwrite the vanilla animation
     * for this frame.
     */
    @Inject(
        method = "method_17087",
        at = @At("TAIL")
    )
    private void applyGeoPose(
        T entity,
        float limbSwing,
        float limbSwingAmount,
        float ageInTicks,
        float netHeadYaw,
        float headPitch,
        CallbackInfo ci
    ) {
        // Only players are posed; other bipeds keep vanilla.
        if (!(entity instanceof class_1657 player)) {
            return;
        }

        MatchPhase phase = MatchClientState.getPhase();
        // A synced pose is ignored in these phases.
        if (phase == MatchPhase.LOBBY || phase == MatchPhase.RESULTS) {
            // Lobby and results always show the vanilla pose.
            restoreVanillaPivots();
            return;
        }
        
        // Resolve pose name from PoseSyncClient (networked) or fall back to local player
        String activePose = PoseSyncClient.getPlayerPose(player.method_5667());
        PoseManager manager = PoseManager.getInstance();
        
        // The local pose is a fallback only when there is no synced entry for the local player.
        // Remote players without an entry stay vanilla.
        if (activePose == null && player.method_5667().equals(class_310.method_1551().field_1724.method_5667())) {
            activePose = manager.getActivePoseName();
        }
        
        if (activePose == null || activePose.isEmpty()) {
            // No active pose — restore vanilla pivot positions
            restoreVanillaPivots();
            return;
        }
        
        PoseData pose = manager.getAllPoses().get(activePose);
        if (pose == null || pose.getBones() == null) {
            // Pose missing or cleaned up — restore vanilla
            restoreVanillaPivots();
            return;
        }
        
        for (PoseBone bone : pose.getBones()) {
            // Several spellings map to one part, so a later bone in the list overwrites an earlier
            // one. Unknown names are skipped.
            class_630 part = switch (bone.name) {
                case "head"                             -> this.field_3398;
                case "body", "torso", "waist"           -> this.field_3391;
                case "right_arm", "rightArm"            -> this.field_3401;
                case "left_arm",  "leftArm"             -> this.field_27433;
                case "right_leg", "rightLeg"            -> this.field_3392;
                case "left_leg",  "leftLeg"             -> this.field_3397;
                default                                 -> null;
            };
                
            if (part != null) {
                // Without a pivot, the part keeps its current pivot; vanilla values come back only
                // through restoreVanillaPivots. Example: a pivot Y of 22 gives 24 - 22 = 2, the
                // arm height used in restoreVanillaPivots.
                if (bone.pivot != null) {
                    part.field_3657 = bone.getPivotX();
                    // GeckoLib uses bottom-up Y (0 at feet); Minecraft uses top-down Y (0 at head top).
                    // Model height is 24px, so Minecraft_Y = 24 - GeckoLib_Y.
                    part.field_3656 = 24.0f - bone.getPivotY();
                    part.field_3655 = bone.getPivotZ();
                }
                
                // Pose angles are stored in degrees. All three rotations are always set, replacing
                // vanilla's animation of that part.
                part.field_3654 = (float)Math.toRadians(bone.getPitch());
                part.field_3675 = (float)Math.toRadians(bone.getYaw());
                part.field_3674 = (float)Math.toRadians(bone.getRoll());
            }
        }
    }
    
    /** Resets all bone pivots to vanilla's standing defaults. */
    private void restoreVanillaPivots() {
        // A sneaking model keeps the pivots that vanilla set for sneaking earlier in this call.
        if (this.field_3400) return;
        // Only pivots are reset. Rotations keep the values vanilla set earlier in this call.
        this.field_3398.method_2851(0.0f, 0.0f, 0.0f);
        this.field_3391.method_2851(0.0f, 0.0f, 0.0f);
        this.field_3401.method_2851(-5.0f, 2.0f, 0.0f);
        this.field_27433.method_2851(5.0f, 2.0f, 0.0f);
        this.field_3392.method_2851(-1.9f, 12.0f, 0.0f);
        this.field_3397.method_2851(1.9f, 12.0f, 0.0f);
    }
}
