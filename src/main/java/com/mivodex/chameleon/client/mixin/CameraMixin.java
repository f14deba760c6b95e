/*
 * Repositions the camera after each vanilla camera update, in this priority: free-cam, then an
 * orbit for the open paint screen, then the wall-stick orbit. Free-cam copies position and angles
 * straight from FreeCamController. An orbit places the camera dist blocks from a target on the
 * focused entity and turns it back toward that target. If neither orbit is active, the vanilla
 * camera is kept.
 */
package com.mivodex.chameleon.client.mixin;

import com.mivodex.chameleon.client.FreeCamController;
import com.mivodex.chameleon.client.PaintScreen;
import com.mivodex.chameleon.client.WallStickController;
import com.mivodex.chameleon.client.pose.PoseData;
import com.mivodex.chameleon.client.pose.PoseManager;
import com.mivodex.chameleon.client.pose.PoseSyncClient;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1922;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_742;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Camera mixin that places the camera for the free camera, the paint screen
 * orbit and the wall-stick orbit around the player.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_4184.class)
public abstract class CameraMixin {

    @Shadow
    protected abstract void method_19327(double x, double y, double z);

    @Shadow
    protected abstract void method_19325(float yaw, float pitch);

    /**
     * Intercept camera update to override position and rotation for the free camera,
     * the paint screen orbit and the wall-stick orbit.
     */
    @Inject(method = "method_19321", at = @At("RETURN"))
    private void onUpdate(class_1922 area, class_1297 focusedEntity, boolean thirdPerson, boolean inverseView, float tickDelta, CallbackInfo ci) {
        // An open paint screen outranks free-cam, so the paint orbit below runs even while
        // free-cam is active.
        if (FreeCamController.isActive() && !PaintScreen.isOpen()) {
            this.method_19327(
                FreeCamController.getCamX(),
                FreeCamController.getCamY(),
                FreeCamController.getCamZ()
            );
            this.method_19325(
                FreeCamController.getYaw(),
                FreeCamController.getPitch()
            );
            // Returning here skips the orbit code, so free-cam alone decides the view.
            return;
        }

        float yaw;
        float pitch;
        double dist;

        if (PaintScreen.isOpen()) {
            yaw = PaintScreen.getOrbitYaw();
            pitch = PaintScreen.getOrbitPitch();
            dist = PaintScreen.getOrbitDistance();
        } else if (WallStickController.isOrbitActive()) {
            yaw = WallStickController.getOrbitYaw();
            pitch = WallStickController.getOrbitPitch();
            dist = WallStickController.getOrbitDistance();
        } else {
            return;
        }
        
        double yawRad = Math.toRadians(yaw);
        // With the pitch negated, a positive orbit pitch puts the camera below the target and
        // tilts it up by the same angle; for example, pitch 30 and dist 4 place it 2 blocks lower
        // at about 3.46 blocks horizontally.
        double pitchRad = Math.toRadians(-pitch);
        
        double targetX = focusedEntity.method_19538().field_1352;
        // The default target height is 90% of the entity's height above its feet; it is used when
        // no posed head pivot is found.
        double targetY = focusedEntity.method_19538().field_1351 + (focusedEntity.method_17682() * 0.9);
        double targetZ = focusedEntity.method_19538().field_1350;
        
        // Anchor orbit target to the dynamic custom pose location of the Head
        if (focusedEntity instanceof class_742 player) {
            String activePose = PoseSyncClient.getPlayerPose(player.method_5667());
            PoseManager manager = PoseManager.getInstance();
            
            // Same pose resolution as the model mixin: the networked pose first, then the local
            // pose, which is used only when the focused player is the local player.
            if (activePose == null && player.method_5667().equals(class_310.method_1551().field_1724.method_5667())) {
                activePose = manager.getActivePoseName();
            }
            
            // A pose name with no loaded data, or a pose without a head bone, keeps the default
            // height.
            if (activePose != null) {
                PoseData poseData = manager.getAllPoses().get(activePose);
                if (poseData != null) {
                    class_243 headPos = poseData.getBoneWorldPivot("head");
                    if (headPos != null) {
                        // The head pivot's Y is added to the feet position; X and Z of the target
                        // stay at the entity's own position.
                        targetY = focusedEntity.method_19538().field_1351 + headPos.field_1351 + 0.12;
                    }
                }
            }
        }
        
        // Example: yaw 0, pitch 0 and dist 4 give a camera 4 blocks along +Z from the target, at
        // the target's height.
        double camX = targetX - (dist * Math.sin(yawRad) * Math.cos(pitchRad));
        double camY = targetY + (dist * Math.sin(pitchRad));
        double camZ = targetZ + (dist * Math.cos(yawRad) * Math.cos(pitchRad));
        
        this.method_19327(camX, camY, camZ);
        // Adding 180 to the yaw and negating the pitch points the camera back at the target from
        // its orbit position.
        this.method_19325(yaw + 180.0f, -pitch);
    }
}
