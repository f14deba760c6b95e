/*
 * Each client tick, unless the admin bypass is on, this class forces the camera perspective and
 * gamma and swallows hotbar key presses. For seeker presentation or seeker-gun holders, outside
 * the RESULTS phase, it also locks FOV to 70 and hides nameplates. The query methods let other
 * code ask which locks apply, and they all give the unlocked answer while the bypass is set. The
 * only state is the static adminUnlocked flag, which every method reads.
 */
package com.mivodex.chameleon.client;

import com.mivodex.chameleon.client.game.MatchClientState;
import com.mivodex.chameleon.game.MatchPhase;
import com.mivodex.chameleon.game.MatchRole;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_5498;
import net.minecraft.class_765;

/**
 * Client-side locks applied during a match: camera perspective, gamma, FOV,
 * hotbar hotkeys, nameplates and HUD visibility, with an admin bypass.
 */
@Environment(EnvType.CLIENT)
public final class ChameleonLocks {

    /** Full sky + block light. */
    public static final int MAX_PLAYER_LIGHT = class_765.method_23687(15, 15);

    /**
     * Gamma is written back to this value on every tick where the option differs, so a user change
     * lasts at most one tick.
     */
    private static final double LOCKED_GAMMA = 1.0;

    /** Bypass that lifts all of the locks below. */
    private static boolean adminUnlocked;

    private ChameleonLocks() {}

    public static boolean isAdminUnlocked() {
        return adminUnlocked;
    }

    /**
     * Only enabling the bypass resets free cam, wall stick, paint mode and the paint or pose
     * screens. Disabling it just clears the flag, and the locks come back on the next tick.
     */
    public static void setAdminUnlocked(boolean unlocked) {
        adminUnlocked = unlocked;
        if (unlocked) {
            FreeCamController.clear();
            WallStickController.clear();
            SelfPaintEngine.setPaintMode(false);
            class_310 client = class_310.method_1551();
            if (client.field_1724 != null) {
                client.field_1724.method_5875(false);
            }
            if (client.field_1755 instanceof PaintScreen
                    || client.field_1755 instanceof PoseMenuScreen) {
                client.method_1507(null);
            }
        }
    }

    public static boolean toggleAdminUnlocked() {
        setAdminUnlocked(!adminUnlocked);
        return adminUnlocked;
    }

    /**
     * Returns early without a player or while unlocked. Settings the user changes while unlocked
     * are left alone until the locks resume.
     */
    public static void tick(class_310 client) {
        if (client == null || client.field_1724 == null) {
            return;
        }
        if (adminUnlocked) {
            // Don't touch any settings
            return;
        }
        // A null result, for spectators or while unlocked, leaves the current perspective
        // untouched.
        class_5498 forced = forcedPerspective();
        if (forced != null && client.field_1690.method_31044() != forced) {
            client.field_1690.method_31043(forced);
        }
        if (client.field_1690.method_42473().method_41753() != LOCKED_GAMMA) {
            client.field_1690.method_42473().method_41748(LOCKED_GAMMA);
        }

        // Block hotbar keys
        if (shouldHideHotbar()) {
            for (class_304 hotbarKey : client.field_1690.field_1852) {
                // method_1436 is polled until it returns false, so no queued press is left over
                // after this tick.
                while (hotbarKey.method_1436()) {
                    // Consume every queued press.
                }
            }
        }

        // Seeker presentation: lock FOV and hide nameplates
        if (MatchClientState.usesSeekerPresentation()
                && MatchClientState.getPhase() != MatchPhase.RESULTS) {
            // Lock FOV to 70 (only if changed)
            int currentFov = client.field_1690.method_41808().method_41753();
            // For ints this is the same as currentFov != 70.
            if (Math.abs(currentFov - 70) > 0) {
                client.field_1690.method_41808().method_41748(70);
            }
            
            // Hide all player nameplates — seekers must find hiders by eye.
            NameplateController.setHidden(true);
        }

        // Seeker gun holders: hide nameplates
        if (MatchClientState.allowsSeekerGun()
                && MatchClientState.getPhase() != MatchPhase.RESULTS) {
            // Nameplates are only ever set hidden in this method and are never shown again here.
            NameplateController.setHidden(true);
        }
    }

    /**
     * Gives null for the bypass, the SPECTATOR role or a client player in spectator mode. Seeker
     * presentation outside RESULTS gets field_26664, and everyone else gets field_26665.
     */
    public static class_5498 forcedPerspective() {
        if (adminUnlocked) {
            return null;
        }
        MatchRole role = MatchClientState.getRole();
        MatchPhase phase = MatchClientState.getPhase();
        if (role == MatchRole.SPECTATOR || clientIsSpectator()) {
            return null;
        }
        if (MatchClientState.usesSeekerPresentation() && phase != MatchPhase.RESULTS) {
            return class_5498.field_26664;
        }
        return class_5498.field_26665;
    }

    private static boolean clientIsSpectator() {
        class_310 client = class_310.method_1551();
        // Returns false when no player exists yet.
        return client.field_1724 != null && client.field_1724.method_7325();
    }

    public static boolean shouldForcePlayerLight() {
        return !adminUnlocked;
    }

    public static boolean shouldHideHotbar() {
        return !adminUnlocked;
    }

    public static boolean shouldHideVanillaHud() {
        if (adminUnlocked) {
            return false;
        }
        return MatchClientState.inMatch(); // Always hide vanilla HUD during match
    }

    /**
     * The hider HUD is shown only when none of the bypass, seeker presentation, seeker gun or
     * spectator state applies.
     */
    public static boolean shouldShowHiderChrome() {
        if (adminUnlocked) {
            return false;
        }
        if (MatchClientState.usesSeekerPresentation()) {
            return false;
        }
        if (MatchClientState.allowsSeekerGun()) {
            return false;
        }
        if (MatchClientState.isSpectator()) {
            return false;
        }
        return true;
    }
}
