/*
 * Runs a detached free-flying camera for hiders while their body stays pinned in place. enable()
 * records the body's position and angles and places the camera at the eye, or at the current
 * wall-stick orbit view, and tick() moves the camera from the movement keys while freezeBody()
 * keeps resetting the body. handleMouse() and handleScroll() change the camera's angles and speed,
 * and all of this shared static state is ignored until active is set. tick() shuts the camera off
 * by itself once canUseFreeCam() fails, so a change of role ends free cam without any other call.
 */
package com.mivodex.chameleon.client;

import com.mivodex.chameleon.client.game.MatchClientState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_5498;
import net.minecraft.class_746;

/** Smooth outside-body free camera for hiders. */
@Environment(EnvType.CLIENT)
public final class FreeCamController {

    /**
     * Mouse deltas are multiplied by this to get degrees, so a dx of 10 turns the camera by 1.5
     * degrees.
     */
    private static final float LOOK_SENS = 0.15f;
    /**
     * Distance moved per tick per held key; enable() resets speed to this value each time.
     */
    private static final float BASE_SPEED = 0.35f;
    /**
     * While the field_1867 key is held, the per-tick step becomes 0.35 * 2.5 = 0.875 at base
     * speed.
     */
    private static final float FAST_MULT = 2.5f;

    /**
     * Gates tick(), handleMouse() and handleScroll(), and is set only after enable() has passed
     * all of its checks.
     */
    private static boolean active;
    /**
     * Camera position, kept apart from the player's and changed only by enable() and tick().
     */
    private static double camX;
    private static double camY;
    private static double camZ;
    /**
     * The camera's own angles; handleMouse() clamps pitch but never wraps yaw, so yaw can grow
     * past 360.
     */
    private static float yaw;
    private static float pitch;
    private static float speed = BASE_SPEED;

    /** Body position and rotation frozen while flying */
    private static double frozenX;
    private static double frozenY;
    private static double frozenZ;
    private static float frozenYaw;
    private static float frozenPitch;

    private FreeCamController() {
    }

    public static boolean isActive() {
        return active;
    }

    public static double getCamX() {
        return camX;
    }

    public static double getCamY() {
        return camY;
    }

    public static double getCamZ() {
        return camZ;
    }

    public static float getYaw() {
        return yaw;
    }

    public static float getPitch() {
        return pitch;
    }

    /** Only hiders; never available while admin unlock is on. */
    public static boolean canUseFreeCam() {
        if (ChameleonLocks.isAdminUnlocked()) {
            return false;
        }
        if (MatchClientState.isSeeker()) {
            return false;
        }
        if (MatchClientState.usesSeekerPresentation()) {
            return false;
        }
        if (MatchClientState.allowsSeekerGun()) {
            return false;
        }
        return MatchClientState.allowsHiderAbilities();
    }

    /**
     * With a live client this runs the full disable(), which restores the body; otherwise only the
     * flag is dropped.
     */
    public static void clear() {
        class_310 client = class_310.method_1551();
        if (active && client != null) {
            disable(client);
        } else {
            active = false;
        }
    }

    public static void toggle(class_310 client) {
        if (client.field_1724 == null) {
            return;
        }
        if (active) {
            disable(client);
        } else {
            enable(client);
        }
    }

    public static void enable(class_310 client) {
        class_746 player = client.field_1724;
        // Returning when already active stops a second call from overwriting the frozen pose with
        // the current one.
        if (player == null || active) {
            return;
        }
        if (!canUseFreeCam()) {
            return;
        }
        active = true;

        // The body pose is captured before the camera moves, because freezeBody() puts the body
        // back to these values on every tick.
        frozenX = player.method_23317();
        frozenY = player.method_23318();
        frozenZ = player.method_23321();
        frozenYaw = player.method_36454();
        frozenPitch = player.method_36455();

        if (WallStickController.isStuck()) {
            // Start exactly from current rendered camera
            yaw = WallStickController.getOrbitYaw() + 180f;
            pitch = -WallStickController.getOrbitPitch();
            double dist = WallStickController.getOrbitDistance();
            double yawRad = Math.toRadians(WallStickController.getOrbitYaw());
            double pitchRad = Math.toRadians(-WallStickController.getOrbitPitch());
            double targetY = player.method_23318() + player.method_17682() * 0.9;
            camX = player.method_23317() - dist * Math.sin(yawRad) * Math.cos(pitchRad);
            camY = targetY + dist * Math.sin(pitchRad);
            camZ = player.method_23321() + dist * Math.cos(yawRad) * Math.cos(pitchRad);
        } else {
            yaw = player.method_36454();
            pitch = player.method_36455();
            class_243 eye = player.method_33571();
            camX = eye.field_1352;
            camY = eye.field_1351;
            camZ = eye.field_1350;
        }
        client.field_1690.method_31043(class_5498.field_26665);
        speed = BASE_SPEED;
    }

    public static void disable(class_310 client) {
        if (!active) {
            return;
        }
        // The flag is cleared before the restore, so a later tick() exits at once even when no
        // player is present to restore.
        active = false;
        if (client != null && client.field_1724 != null) {
            onDisableRestore(client.field_1724);
        }
        if (client != null) {
            client.field_1690.method_31043(class_5498.field_26665);
        }
    }

    public static void tick(class_310 client) {
        if (!active || client.field_1724 == null || client.field_1687 == null) {
            return;
        }

        // Checked every tick so that losing hider status mid-flight drops the player out of free
        // cam.
        if (!canUseFreeCam()) {
            disable(client);
            return;
        }

        // While a screen is open or method_1493() is true, the body stays frozen but the camera
        // does not move.
        if (client.field_1755 != null || client.method_1493()) {
            freezeBody(client.field_1724);
            return;
        }

        class_746 player = client.field_1724;
        // The input fields are zeroed so that key presses meant for the camera do not also walk
        // the body.
        if (player.field_3913 != null) {
            player.field_3913.field_3905 = 0;
            player.field_3913.field_3907 = 0;
            player.field_3913.field_3904 = false;
            player.field_3913.field_3903 = false;
        }
        freezeBody(player);

        float moveSpeed = speed;
        if (client.field_1690.field_1867.method_1434()) {
            moveSpeed *= FAST_MULT;
        }

        // Forward follows pitch, so flying forward while looking up also climbs; right is built
        // with pitch 0 and stays level.
        class_243 forward = class_243.method_1030(pitch, yaw).method_1029();
        class_243 right = class_243.method_1030(0.0f, yaw + 90.0f).method_1029();
        class_243 up = new class_243(0, 1, 0);
        class_243 delta = class_243.field_1353;

        // The steps for each key are added without normalising, so forward plus right moves about
        // 1.41 times moveSpeed.
        if (client.field_1690.field_1894.method_1434()) {
            delta = delta.method_1019(forward.method_1021(moveSpeed));
        }
        if (client.field_1690.field_1881.method_1434()) {
            delta = delta.method_1019(forward.method_1021(-moveSpeed));
        }
        if (client.field_1690.field_1913.method_1434()) {
            delta = delta.method_1019(right.method_1021(-moveSpeed));
        }
        if (client.field_1690.field_1849.method_1434()) {
            delta = delta.method_1019(right.method_1021(moveSpeed));
        }
        if (client.field_1690.field_1903.method_1434()) {
            delta = delta.method_1019(up.method_1021(moveSpeed));
        }
        if (client.field_1690.field_1832.method_1434()) {
            delta = delta.method_1019(up.method_1021(-moveSpeed));
        }

        camX += delta.field_1352;
        camY += delta.field_1351;
        camZ += delta.field_1350;
    }

    /**
     * Skipped while wall-stuck, leaving the body to WallStickController; otherwise it zeroes
     * velocity and resets position and every yaw and pitch field to the frozen values.
     */
    private static void freezeBody(class_746 player) {
        if (WallStickController.isStuck()) {
            return;
        }
        player.method_5875(true);
        player.method_18799(class_243.field_1353);
        player.field_6017 = 0.0f;
        player.method_5814(frozenX, frozenY, frozenZ);
        player.method_36456(frozenYaw);
        player.method_36457(frozenPitch);
        player.field_6283 = frozenYaw;
        player.field_6241 = frozenYaw;
        player.field_5982 = frozenYaw;
        player.field_6004 = frozenPitch;
        player.field_5973 = 0;
        player.field_6039 = 0;
        player.field_42108.method_48567(0.0f);
    }

    /**
     * Clears the flag that freezeBody() sets with method_5875(true), except while wall-stuck, when
     * that controller keeps the body.
     */
    public static void onDisableRestore(class_746 player) {
        if (player == null) {
            return;
        }
        if (WallStickController.isStuck()) {
            return;
        }
        player.method_5875(false);
    }

    public static void handleMouse(double dx, double dy) {
        if (!active) {
            return;
        }
        yaw += (float) dx * LOOK_SENS;
        pitch = class_3532.method_15363(pitch + (float) dy * LOOK_SENS, -89.9f, 89.9f);
    }

    public static void handleScroll(double amount) {
        if (!active) {
            return;
        }
        // Each scroll unit changes speed by 0.05 within 0.08 to 1.5; for example one notch up from
        // 0.35 gives 0.40.
        speed = class_3532.method_15363(speed + (float) amount * 0.05f, 0.08f, 1.5f);
    }
}
