/*
 * Runs the client side of a hider sticking to a block face, and the orbit camera used while the
 * body is stuck or its rotation is locked. Each tick, tick checks the gates, reads the mouse and
 * keys through GLFW, and hands off to tickFloor (body tracking, attach on a jump press) or
 * tickStuck (pin to the face plane, slide, periodic sync). All state is static and shared by these
 * paths and by the mouse, scroll and camera accessors: the stuck flag, face and anchorBlock, body
 * and orbit angles, lock flags, edge trackers and cooldowns. Attach, update and release are each
 * sent to the server as one packet, and other players' reported states are kept in REMOTE.
 */
package com.mivodex.chameleon.client;

import com.mivodex.chameleon.ChameleonMod;
import com.mivodex.chameleon.client.game.MatchClientState;
import com.mivodex.chameleon.item.SeekerGunItem;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2540;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_5498;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

/** Client-side wall/ceiling sticking for hiders, with an orbit camera around the locked body */
@Environment(EnvType.CLIENT)
public final class WallStickController {
    /**
     * Depth the body is sunk past the face plane; projectOntoPlane and placementFromHit both use
     * it, so an anchor at z=10 with plane constant 10 puts the body at 9.9375 on the minus side.
     */
    public static final float BURY = 0.0625f;
    /**
     * In this file it serves as the step of the upward search in unburyOnRelease, so at most 20
     * steps lift the body 2.5 blocks.
     */
    public static final float VISUAL_HALF_DEPTH = 0.125f;
    /**
     * Blocks moved per tick per held key; opposite keys cancel and two axes add, giving about
     * 0.113 diagonally.
     */
    public static final float SLIDE_SPEED = 0.08f;
    /**
     * Length of both attach rays cast from the eye in raycastWallOrCeiling.
     */
    public static final double ATTACH_REACH = 2.25;

    /**
     * Written as the first byte of every packet built by send.
     */
    public static final byte ACTION_ATTACH = 0;
    public static final byte ACTION_UPDATE = 1;
    public static final byte ACTION_RELEASE = 2;

    /**
     * face and anchorBlock only matter while stuck is true; they keep the last attach values after
     * release.
     */
    private static boolean stuck;
    private static class_2350 face = class_2350.field_11043;
    private static class_2338 anchorBlock = class_2338.field_10980;

    /** Body yaw/pitch: movement + stick surface */
    private static float bodyYaw;
    private static float bodyPitch;

    /** Orbit camera when stuck (wheel zoom) — orbits bodyYaw/Pitch */
    private static float orbitYaw = 0f;
    private static float orbitPitch = -20f;
    private static float orbitDistance = 3.2f;

    /** True while the body rotation is locked (after attach or the LMB toggle) */
    private static boolean rotationLocked = false;
    public static boolean isRotationLocked() {
        return rotationLocked;
    }

    /** Right mouse held: mouse rotates the body in place instead of the orbit camera */
    private static boolean rotateInPlaceHeld;
    public static boolean isManualRotateHeld() {
        return rotateInPlaceHeld && (stuck || rotationLocked);
    }

    /** LMB edge for rotation lock toggle */
    private static boolean lmbWasDown;


    /**
     * Counts down once per stuck tick; UPDATE goes out when it reaches zero and it resets to 2, so
     * updates go out every second tick.
     */
    private static int syncCooldown;

    /** Jump edge for attaching */
    private static boolean jumpWasDown;
    /**
     * Set to 8 by release; tickFloor spends those ticks counting down and refuses attaching.
     */
    private static int attachCooldown;

    /** First pose init for angles/camera fields */
    private static boolean inited;

    /**
     * Holds only states whose stuck flag is true; applyRemote removes the rest.
     */
    private static final Map<UUID, StickState> REMOTE = new ConcurrentHashMap<>();

    @Environment(EnvType.CLIENT)
    public record StickState(boolean stuck, double x, double y, double z, float yaw, float pitch, class_2350 face) {}

    private WallStickController() {}

    public static boolean isStuck() {
        return stuck;
    }

    public static boolean isOrbitActive() {
        // False until ensureInit has run, which also covers the ticks after clear.
        return inited && (stuck || rotationLocked);
    }

    public static float getBodyYaw() {
        return bodyYaw;
    }

    public static float getOrbitYaw() {
        return orbitYaw;
    }

    public static float getOrbitPitch() {
        return orbitPitch;
    }

    public static float getOrbitDistance() {
        return orbitDistance;
    }

    public static StickState getRemote(UUID id) {
        return REMOTE.get(id);
    }

    /**
     * Releases first while still stuck so the player is unburied and the release packet goes out;
     * the later reset of inited makes the next tick re-seed angles and zoom through ensureInit.
     */
    public static void clear() {
        class_310 mc = class_310.method_1551();
        if (stuck && mc != null && mc.field_1724 != null) {
            release(mc.field_1724);
        }
        stuck = false;
        REMOTE.clear();
        rotationLocked = false;
        rotateInPlaceHeld = false;
        lmbWasDown = false;
        jumpWasDown = false;
        attachCooldown = 0;
        inited = false;
    }

    /**
     * A non-stuck state is never stored, so getRemote returns null for any player not currently
     * stuck.
     */
    public static void applyRemote(UUID id, StickState state) {
        if (!state.stuck()) {
            REMOTE.remove(id);
        } else {
            REMOTE.put(id, state);
        }
    }

    /**
     * Both early gates drop the stick and locks but leave inited alone, so the orbit angles
     * survive until clear.
     */
    public static void tick(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null) return;
        if (ChameleonLocks.isAdminUnlocked()) {
            if (stuck) {
                release(client.field_1724);
            }
            rotationLocked = false;
            rotateInPlaceHeld = false;
            return;
        }
        if (!MatchClientState.allowsHiderAbilities()) {
            if (stuck) {
                release(client.field_1724);
            }
            rotationLocked = false;
            rotateInPlaceHeld = false;
            return;
        }
        class_746 player = client.field_1724;
        ensureInit(player);
        // The paint screen is not treated as an open menu, so movement keys still count while it
        // shows.
        boolean paintScreen = client.field_1755 instanceof PaintScreen;
        boolean guiOpen = client.field_1755 != null && !paintScreen;

        long window = client.method_22683().method_4490();
        boolean freeCam = FreeCamController.isActive();
        // An open screen counts as the left button held, so the click that closes a menu is not
        // taken as a fresh press once it is gone.
        boolean lmbDown = guiOpen || GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        boolean gunHeld = SeekerGunItem.isHoldingGun(player);
        // Recomputed every tick; free camera or a held seeker gun forces it off even with the
        // right button down.
        rotateInPlaceHeld = !freeCam
                && !gunHeld
                && GLFW.glfwGetMouseButton(window, GLFW.GLFW_MOUSE_BUTTON_RIGHT) == GLFW.GLFW_PRESS;

        // Toggles only on the press edge, and never while a menu, free camera or paint screen is
        // up.
        if (!guiOpen && !freeCam && !paintScreen && lmbDown && !lmbWasDown) {
            toggleRotationLock(player);
        }
        lmbWasDown = lmbDown;

        // While stuck, an open menu zeroes jump and slide input and is passed on as the
        // mouse-unlocked flag.
        if (stuck) {
            boolean jumpHeld = !guiOpen && client.field_1690.field_1903.method_1434();
            boolean slideDownHeld = false;
            if (!guiOpen) {
                slideDownHeld = GLFW.glfwGetKey(window, GLFW.GLFW_KEY_LEFT_CONTROL) == GLFW.GLFW_PRESS
                        || GLFW.glfwGetKey(window, GLFW.GLFW_KEY_RIGHT_CONTROL) == GLFW.GLFW_PRESS;
            }
            tickStuck(client, player, freeCam || guiOpen, paintScreen, jumpHeld, slideDownHeld);
            return;
        }

        if (guiOpen) return;

        // When not stuck, an open menu skips the floor logic entirely, so no attach can fire
        // behind a screen.
        boolean jumpHeld = client.field_1690.field_1903.method_1434();

        tickFloor(client, player, freeCam, paintScreen, jumpHeld);
    }

    /**
     * With free camera or the paint screen up, the body angles are left as they are rather than
     * pinned or copied.
     */
    private static void tickFloor(class_310 client, class_746 player, boolean freeCam, boolean paintScreen, boolean jumpHeld) {
        if (rotationLocked && !freeCam && !paintScreen) {
            pinBody(player);
        } else if (!freeCam && !paintScreen) {
            // Unlocked: body follows the player's own yaw
            bodyYaw = player.method_36454();
            bodyPitch = 0f;
        }

        // jumpWasDown is still updated during the cooldown so a jump held through it does not
        // count as a new press.
        if (attachCooldown > 0) {
            attachCooldown--;
            jumpWasDown = jumpHeld;
            return;
        }

        if (!paintScreen && !freeCam && jumpHeld && !jumpWasDown) {
            tryAttach(client, player);
        }
        jumpWasDown = jumpHeld;
    }

    private static void tickStuck(class_310 client, class_746 player, boolean mouseUnlocked, boolean paintScreen,
                                  boolean jumpHeld, boolean slideDownHeld) {
        // Updated here so a jump held at release time, or set by release, needs a fresh press on
        // the floor.
        jumpWasDown = jumpHeld;
        // The key binding field_1832 detaches, unless the mouse is unlocked or the paint screen is
        // shown.
        if (!paintScreen && !mouseUnlocked && client.field_1690.field_1832.method_1434()) {
            release(player);
            return;
        }

        // Re-applied every tick, since gravity, velocity, field_6017 and the walk animation would
        // otherwise drift between ticks.
        player.method_5875(true);
        player.field_5960 = true;
        player.method_18799(class_243.field_1353);
        player.field_6017 = 0f;
        player.method_24830(false);
        freezeWalkAnim(player);

        // With the mouse free or another screen open, the body is only re-projected and never
        // slides.
        boolean allowCameraOnly = mouseUnlocked || client.field_1755 != null && !paintScreen;
        if (!allowCameraOnly && !paintScreen) {
            // Builds an in-plane basis: for inward (0,0,1), up (0,1,0) gives right = inward × up =
            // (-1,0,0), and up = right × inward = (0,1,0).
            class_243 inward = class_243.method_24954(face.method_10163());
            // A near-vertical inward vector would make the cross product with (0,1,0) near zero,
            // so (0,0,1) is used instead.
            class_243 up = Math.abs(inward.field_1351) > 0.9 ? new class_243(0, 0, 1) : new class_243(0, 1, 0);
            class_243 right = inward.method_1036(up).method_1029();
            // Guard against a degenerate basis; the fallback keeps right a unit vector.
            if (right.method_1027() < 1.0e-6) {
                right = new class_243(1, 0, 0);
            }
            up = right.method_1036(inward).method_1029();

            class_243 move = class_243.field_1353;
            // Jump slides up and the control keys down; the bindings field_1913 and field_1849
            // slide along minus and plus right.
            if (jumpHeld) move = move.method_1019(up.method_1021(SLIDE_SPEED));
            if (slideDownHeld) move = move.method_1019(up.method_1021(-SLIDE_SPEED));
            if (client.field_1690.field_1913.method_1434()) move = move.method_1019(right.method_1021(-SLIDE_SPEED));
            if (client.field_1690.field_1849.method_1434()) move = move.method_1019(right.method_1021(SLIDE_SPEED));

            // A move is accepted only if there was none or the block behind the new spot is solid;
            // otherwise the body stays put and is only re-projected, so it cannot slide off the
            // edge of a wall.
            class_243 next = projectOntoPlane(player.method_19538().method_1019(move), player);
            if (move.method_1027() < 1.0e-8 || isSupportSolid(client, next)) {
                player.method_5814(next.field_1352, next.field_1351, next.field_1350);
            } else {
                class_243 pos = projectOntoPlane(player.method_19538(), player);
                player.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
            }
        } else {
            class_243 pos = projectOntoPlane(player.method_19538(), player);
            player.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        }
        // Pinned after moving so sent angles match the rendered body.
        pinBody(player);
        if (--syncCooldown <= 0) {
            syncCooldown = 2;
            send(player, ACTION_UPDATE);
        }
    }
    /**
     * Locking snaps the body to the player's yaw with level pitch and aims the orbit camera at it
     * from above.
     */
    private static void toggleRotationLock(class_746 player) {
        if (!rotationLocked) {
            // Lock body to current facing
            bodyYaw = player.method_36454();
            bodyPitch = 0f;
            orbitYaw = bodyYaw;
            orbitPitch = -20f;
            rotationLocked = true;
            pinBody(player);
        } else {
            // Unlocking restores the player's own yaw from the body and levels the pitch.
            rotationLocked = false;
            player.method_36456(bodyYaw);
            player.method_36457(0f);
            player.field_6283 = bodyYaw;
            player.field_6241 = bodyYaw;
        }
    }

    /**
     * Runs once per session or after clear; a later lock or attach changes the angles without
     * resetting the zoom.
     */
    private static void ensureInit(class_746 player) {
        if (inited) return;
        bodyYaw = player.method_36454();
        bodyPitch = 0f;
        orbitYaw = bodyYaw;
        orbitPitch = -20f;
        orbitDistance = 3.2f;
        rotationLocked = false;
        inited = true;
    }

    /**
     * Writes the body angles into the current and previous-tick rotation fields, so no
     * interpolation turns the model between ticks.
     */
    private static void pinBody(class_746 player) {
        player.method_36456(bodyYaw);
        player.method_36457(bodyPitch);
        player.field_6283 = bodyYaw;
        player.field_6241 = bodyYaw;
        player.field_5982 = bodyYaw;
        player.field_6004 = bodyPitch;
        player.field_6220 = bodyYaw;
        player.field_6259 = bodyYaw;
    }

    /**
     * Zeroes the limb and bob values so a stuck body shows no walking motion.
     */
    private static void freezeWalkAnim(class_746 player) {
        player.field_5973 = 0f;
        player.field_6039 = 0f;
        player.field_42108.method_48567(0f);
        player.field_7483 = 0f;
        player.field_6251 = 0f;
        player.field_6229 = 0f;
    }

    /**
     * Degrees per mouse unit: a dx of 10 turns 3 degrees.
     */
    private static final float MOUSE_SENS = 0.30f;

    /**
     * Locked: the right button turns the body (pitch ±90) or the mouse orbits the camera (pitch
     * ±85). Stuck but unlocked: the body turns and the camera yaw follows it.
     */
    public static void handleOrbitMouse(class_746 player, double dx, double dy) {
        ensureInit(player);
        if (rotationLocked) {
            if (rotateInPlaceHeld) {
                bodyYaw += (float) dx * MOUSE_SENS;
                bodyPitch = class_3532.method_15363(bodyPitch + (float) dy * MOUSE_SENS, -90f, 90f);
                pinBody(player);
            } else {
                orbitYaw += (float) dx * MOUSE_SENS;
                orbitPitch = class_3532.method_15363(orbitPitch + (float) dy * MOUSE_SENS, -85f, 85f);
            }
            return;
        }
        if (!stuck) return;

        // Here the camera pitch moves against the body at 0.15 of the rate: dy 10 raises bodyPitch
        // by 3 and lowers orbitPitch by 0.45.
        bodyYaw += (float) dx * MOUSE_SENS;
        bodyPitch = class_3532.method_15363(bodyPitch + (float) dy * MOUSE_SENS, -90f, 90f);
        orbitYaw = bodyYaw;
        orbitPitch = class_3532.method_15363(orbitPitch - (float) dy * MOUSE_SENS * 0.15f, -85f, 85f);
        pinBody(player);
    }

    public static void handleOrbitScroll(double amount) {
        // One scroll unit changes the distance by 0.3, clamped to 1.2 through 8; for example 3.2
        // minus one unit is 2.9.
        orbitDistance = class_3532.method_15363(orbitDistance - (float) amount * 0.3f, 1.2f, 8.0f);
    }

    public static class_243 getCameraLookDir() {
        // The unit direction from the negated orbit pitch and the orbit yaw turned a half turn; it
        // is used for the attach ray whenever the orbit camera is active.
        return class_243.method_1030(-orbitPitch, orbitYaw + 180.0f);
    }

    /**
     * Returns true only when it attaches; hits on the field_11036 side are refused here as in the
     * raycast.
     */
    private static boolean tryAttach(class_310 client, class_746 player) {
        class_3965 hit = raycastWallOrCeiling(client, player);
        if (hit == null) return false;
        if (hit.method_17780() == class_2350.field_11036) return false;

        face = hit.method_17780();
        anchorBlock = hit.method_17777();
        class_243 pos = placementFromHit(hit, player);

        stuck = true;
        rotationLocked = true;
        bodyPitch = 0f;
        // Only faces on a horizontal axis snap the yaw; for other faces the current body yaw is
        // kept.
        if (face.method_10166().method_10179()) {
            bodyYaw = yawIntoSurface(face, bodyYaw);
        }
        orbitYaw = bodyYaw;
        orbitPitch = -20f;
        // Attaching also sets the client's method_31043 option to field_26665.
        client.field_1690.method_31043(class_5498.field_26665);

        player.method_5875(true);
        player.field_5960 = true;
        player.method_18799(class_243.field_1353);
        freezeWalkAnim(player);
        player.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        pinBody(player);
        // syncCooldown is set after the attach packet so the first update waits two ticks.
        send(player, ACTION_ATTACH);
        syncCooldown = 2;
        return true;
    }

    /**
     * For field_11033 the feet go one player height below the hit, plus BURY: hit y=65 at height
     * 1.8 gives 63.2625. Otherwise the hit is pushed BURY along the face vector and the player's
     * own y is kept.
     */
    private static class_243 placementFromHit(class_3965 hit, class_746 player) {
        class_2350 side = hit.method_17780();
        class_243 inward = class_243.method_24954(side.method_10163());
        class_243 hitPos = hit.method_17784();
        if (side == class_2350.field_11033) {
            double ceilY = hitPos.field_1351;
            double feetY = ceilY - player.method_17682() + BURY;
            return new class_243(hitPos.field_1352, feetY, hitPos.field_1350);
        }
        class_243 placement = hitPos.method_1019(inward.method_1021(BURY));
        return new class_243(placement.field_1352, player.method_23318(), placement.field_1350);
    }

    /**
     * The fallback covers the two faces on the vertical axis.
     */
    private static float yawIntoSurface(class_2350 face, float fallback) {
        return switch (face) {
            case field_11043 -> 0f;
            case field_11035 -> 180f;
            case field_11039 -> 270f;
            case field_11034 -> 90f;
            default -> fallback;
        };
    }

    /**
     * Casts first along the camera direction (or the player's own look when no orbit is active),
     * then along the body yaw at the player's pitch; a hit counts only if it is a block hit on a
     * side other than field_11036.
     */
    private static class_3965 raycastWallOrCeiling(class_310 client, class_746 player) {
        class_243 eye = player.method_33571();
        class_243 look = rotationLocked || stuck
                ? getCameraLookDir()
                : player.method_5828(1.0f);
        class_3965 hit = client.field_1687.method_17742(new class_3959(
                eye, eye.method_1019(look.method_1021(ATTACH_REACH)),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        if (hit.method_17783() == class_239.class_240.field_1332 && hit.method_17780() != class_2350.field_11036) {
            return hit;
        }

        class_243 bodyLook = class_243.method_1030(player.method_36455(), bodyYaw);
        class_3965 bodyHit = client.field_1687.method_17742(new class_3959(
                eye, eye.method_1019(bodyLook.method_1021(ATTACH_REACH)),
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        if (bodyHit.method_17783() == class_239.class_240.field_1332 && bodyHit.method_17780() != class_2350.field_11036) {
            return bodyHit;
        }
        return null;
    }

    /**
     * Fixes one coordinate to the plane and keeps the other two; anchor x=5 on field_11034 gives
     * plane 6 and x=6.0625.
     */
    private static class_243 projectOntoPlane(class_243 pos, class_746 player) {
        double planeConst = planeConstant(anchorBlock, face);
        return switch (face) {
            case field_11043 -> new class_243(pos.field_1352, pos.field_1351, planeConst - BURY);
            case field_11035 -> new class_243(pos.field_1352, pos.field_1351, planeConst + BURY);
            case field_11039 -> new class_243(planeConst - BURY, pos.field_1351, pos.field_1350);
            case field_11034 -> new class_243(planeConst + BURY, pos.field_1351, pos.field_1350);
            case field_11036 -> new class_243(pos.field_1352, planeConst - BURY, pos.field_1350);
            // Matches placementFromHit, so the head stays BURY past the ceiling plane.
            case field_11033 -> new class_243(pos.field_1352, planeConst - player.method_17682() + BURY, pos.field_1350);
        };
    }

    /**
     * Near or far edge of the anchor block on the face's axis: minus sides use the block
     * coordinate, plus sides add 1.
     */
    private static double planeConstant(class_2338 anchor, class_2350 face) {
        return switch (face) {
            case field_11043 -> anchor.method_10260();
            case field_11035 -> anchor.method_10260() + 1;
            case field_11039 -> anchor.method_10263();
            case field_11034 -> anchor.method_10263() + 1;
            case field_11036 -> anchor.method_10264() + 1;
            case field_11033 -> anchor.method_10264();
        };
    }

    private static boolean isSupportSolid(class_310 client, class_243 playerPos) {
        class_243 inward = class_243.method_24954(face.method_10163());
        // Probes at half the player height, capped at 1 (on a ceiling at the full height, where
        // the head meets the face), and 0.25 against the face vector; e.g. height 1.8 probes 0.9 up.
        double height = client.field_1724.method_17682();
        class_243 probe = playerPos
                .method_1031(0, face == class_2350.field_11033 ? height : Math.min(1.0, height * 0.5), 0)
                .method_1020(inward.method_1021(0.25));
        // Support holds when method_26215 reports the probed block state as false.
        return !client.field_1687.method_8320(class_2338.method_49638(probe)).method_26215();
    }

    /**
     * Face and anchor are copied before clearing because unburyOnRelease needs them afterwards.
     */
    public static void release(class_746 player) {
        if (!stuck) return;
        class_2350 releaseFace = face;
        class_2338 releaseAnchor = anchorBlock;
        stuck = false;
        rotationLocked = false;
        bodyPitch = 0f;
        if (FreeCamController.isActive()) {
            FreeCamController.disable(class_310.method_1551());
        }

        player.method_5875(false);
        player.field_5960 = false;
        player.method_36456(bodyYaw);
        player.method_36457(0f);
        player.field_6283 = bodyYaw;
        player.field_6241 = bodyYaw;
        unburyOnRelease(player, releaseFace, releaseAnchor);
        // Eight ticks before tickFloor will consider another attach.
        attachCooldown = 8;
        jumpWasDown = true; // need re-press to attach
        send(player, ACTION_RELEASE);
    }

    /**
     * field_11036 puts the feet on top of the anchor, field_11033 drops BURY+0.08, and side faces
     * move 0.4625 along the face vector. The loop then lifts 0.125 per step while method_8587
     * reports a collision, at most 20 times.
     */
    private static void unburyOnRelease(class_746 player, class_2350 releaseFace, class_2338 anchor) {
        class_310 client = class_310.method_1551();
        class_243 pos = player.method_19538();
        if (releaseFace == class_2350.field_11036) {
            pos = new class_243(pos.field_1352, anchor.method_10264() + 1.0, pos.field_1350);
        } else if (releaseFace == class_2350.field_11033) {
            pos = new class_243(pos.field_1352, pos.field_1351 - BURY - 0.08, pos.field_1350);
        } else {
            pos = pos.method_1019(class_243.method_24954(releaseFace.method_10163()).method_1021(0.4625));
        }
        player.method_5814(pos.field_1352, pos.field_1351, pos.field_1350);
        player.method_18799(class_243.field_1353);
        player.field_6017 = 0f;
        if (client != null && client.field_1687 != null) {
            // Step upward until the bounding box no longer collides
            for (int i = 0; i < 20 && !client.field_1687.method_8587(player, player.method_5829()); i++) {
                player.method_5814(player.method_23317(), player.method_23318() + VISUAL_HALF_DEPTH, player.method_23321());
            }
        }
    }

    /**
     * Layout is action byte, x, y, z doubles, body yaw and pitch floats, then the face id byte;
     * the receiver must read the same order.
     */
    private static void send(class_746 player, byte action) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeByte(action);
        buf.writeDouble(player.method_23317());
        buf.writeDouble(player.method_23318());
        buf.writeDouble(player.method_23321());
        buf.writeFloat(bodyYaw);
        buf.writeFloat(bodyPitch);
        buf.writeByte(face.method_10146());
        ClientPlayNetworking.send(ChameleonMod.C2S_SYNC_STICK, buf);
    }
}
