package com.mivodex.chameleon.client.game;

import com.mivodex.chameleon.ChameleonMod;
import com.mivodex.chameleon.client.ChameleonLocks;
import com.mivodex.chameleon.client.DynamicSkinManager;
import com.mivodex.chameleon.client.FreeCamController;
import com.mivodex.chameleon.client.NameplateController;
import com.mivodex.chameleon.client.PaintScreen;
import com.mivodex.chameleon.client.PoseMenuScreen;
import com.mivodex.chameleon.client.SelfPaintEngine;
import com.mivodex.chameleon.client.WallStickController;
import com.mivodex.chameleon.client.pose.PoseManager;
import com.mivodex.chameleon.client.pose.PoseSyncClient;
import com.mivodex.chameleon.game.ArenaConfigState;
import com.mivodex.chameleon.game.MatchMode;
import com.mivodex.chameleon.game.MatchPhase;
import com.mivodex.chameleon.game.MatchRole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;
import net.minecraft.class_310;

/**
 * Client-side mirror of the server match (phase, role, timer, board). Pure state
 * + packet handlers — it owns no HUD; consumers read the getters each frame.
 *
 * <p>It also drives the client-only side effects of a phase or role change:
 * <ul>
 *   <li>LOBBY / RESULTS / leaving the hider role → lock off paint, free-cam and
 *       wall-stick, and close the paint and pose screens.</li>
 *   <li>Seeker → nameplates hidden.</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class MatchClientState {

    private static MatchPhase phase = MatchPhase.IDLE;
    private static MatchRole role = MatchRole.NONE;
    private static int timerTicks;
    private static int aliveHiders;
    private static int totalHiders;
    private static int readyCount;
    private static int lobbyCount;
    private static String message = "";
    private static MatchMode mode = MatchMode.NORMAL;
    private static int seekerCount = ArenaConfigState.DEFAULT_SEEKER_COUNT;
    private static boolean ammoEnabled;
    private static int ammoPool = ArenaConfigState.DEFAULT_AMMO_POOL;
    private static int hideSeconds = ArenaConfigState.DEFAULT_HIDE_SECONDS;
    private static int huntSeconds = ArenaConfigState.DEFAULT_HUNT_SECONDS;
    private static int resultsSeconds = ArenaConfigState.DEFAULT_RESULTS_SECONDS;
    private static boolean selfReady;
    private static final List<BoardRow> board = new ArrayList<>();

    private MatchClientState() {}

    public static void register() {
        // Each field is read in the exact order the server writes it. Adding, removing or
        // reordering a field on one side shifts every later field. Values are read into locals
        // here and applied later on the client thread.
        ClientPlayNetworking.registerGlobalReceiver(ChameleonMod.S2C_MATCH_STATE, (client, handler, buf, sender) -> {
            MatchPhase newPhase = readPhase(buf.readByte());
            MatchRole newRole = readRole(buf.readByte());
            int timer = buf.method_10816();
            int alive = buf.method_10816();
            int total = buf.method_10816();
            int ready = buf.method_10816();
            int lobby = buf.method_10816();
            String msg = buf.method_10800(128);
            MatchMode newMode = readMode(buf.readByte());
            int seekers = buf.method_10816();
            boolean ammoOn = buf.readBoolean();
            int ammo = buf.method_10816();
            int hide = buf.method_10816();
            int hunt = buf.method_10816();
            int results = buf.method_10816();
            boolean meReady = buf.readBoolean();
            // applyState runs on the client thread because its hooks close screens and touch the
            // player, skins and poses.
            client.execute(() -> applyState(newPhase, newRole, timer, alive, total, ready, lobby, msg,
                    newMode, seekers, ammoOn, ammo, hide, hunt, results, meReady));
        });

        ClientPlayNetworking.registerGlobalReceiver(ChameleonMod.S2C_HIDE_BOARD, (client, handler, buf, sender) -> {
            int n = buf.method_10816();
            // n comes from the packet. Rows are built off-thread and swapped in as a whole, so
            // getBoard never shows a half-filled list.
            List<BoardRow> rows = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                UUID id = buf.method_10790();
                String name = buf.method_10800(32);
                int points = buf.method_10816();
                boolean alive = buf.readBoolean();
                float ndcX = buf.readFloat();
                float ndcY = buf.readFloat();
                boolean seen = buf.readBoolean();
                rows.add(new BoardRow(id, name, points, alive, ndcX, ndcY, seen));
            }
            client.execute(() -> {
                // The board is replaced, not merged. A packet with n = 0 empties it.
                board.clear();
                board.addAll(rows);
            });
        });
    }

    /** Send my lobby ready flag to the server. */
    public static void sendReady(boolean wantReady) {
        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(wantReady);
        ClientPlayNetworking.send(ChameleonMod.C2S_READY, buf);
    }

    /** Flip my lobby ready flag. */
    public static void toggleReady() {
        // This flips the flag the server last reported, not a local guess. Two toggles before the
        // next state packet send the same value twice.
        sendReady(!selfReady);
    }

    private static void applyState(MatchPhase newPhase, MatchRole newRole, int timer, int alive,
            int total, int ready, int lobby, String msg, MatchMode newMode, int seekers,
            boolean ammoOn, int ammo, int hide, int hunt, int results, boolean meReady) {
        // The old role and phase are captured before they are overwritten so the hooks below can
        // detect a change. Role hooks run before phase hooks, and both can fire for one packet.
        // For example, entering LOBBY with role NONE locks the tools twice, and each step only
        // switches things off.
        MatchRole previousRole = role;
        MatchPhase previousPhase = phase;
        phase = newPhase;
        role = newRole;
        timerTicks = timer;
        aliveHiders = alive;
        totalHiders = total;
        readyCount = ready;
        lobbyCount = lobby;
        // message is never null, so getMessage callers need no null check.
        message = msg == null ? "" : msg;
        mode = newMode;
        seekerCount = seekers;
        ammoEnabled = ammoOn;
        ammoPool = ammo;
        hideSeconds = hide;
        huntSeconds = hunt;
        resultsSeconds = results;
        selfReady = meReady;
        // Hooks fire only on an actual change, so repeated packets with the same phase and role do
        // not close screens on every update.
        if (previousRole != role) {
            onRoleChanged(previousRole, role);
        }
        if (previousPhase != phase) {
            onPhaseChanged(previousPhase, phase);
        }
    }

    /** Phase transition → client side effects. */
    private static void onPhaseChanged(MatchPhase from, MatchPhase to) {
        // Nameplates are unhidden only here. Leaving the SEEKER role for another role does not
        // unhide them.
        if (to == MatchPhase.RESULTS) {
            // Prep tools off; nameplates shown again.
            lockPrepTools(true);
            NameplateController.setHidden(false);
        } else if (to == MatchPhase.LOBBY) {
            // Clean lobby: tools off, last round's board gone, nameplates shown again, skins back
            // to white, poses cleared and synced.
            lockPrepTools(true);
            board.clear();
            NameplateController.setHidden(false);
            // Skins, the local pose and all synced poses are reset, then an empty pose name is
            // sent so the server's copy is cleared as well.
            DynamicSkinManager.getInstance().resetAllToWhite();
            PoseManager.getInstance().setActivePose(null);
            PoseSyncClient.clear();
            PoseSyncClient.sendPoseUpdate("");
        }
    }

    /** Role transition → client side effects. */
    private static void onRoleChanged(MatchRole from, MatchRole to) {
        // Becoming the seeker, a spectator or having no role ends every hiding tool immediately.
        if (to == MatchRole.SEEKER || to == MatchRole.SPECTATOR || to == MatchRole.NONE) {
            // HIDER is the only role that keeps its tools on a role change.
            lockPrepTools(true);
        }
        if (to == MatchRole.SEEKER) {
            NameplateController.setHidden(true);
        }
    }

    /**
     * Closes every prep-phase tool: paint, free-cam, wall-stick and the paint
     * and pose screens.
     */
    private static void lockPrepTools(boolean releaseStick) {
        // The local player can be null, so the stick release below checks it. Only the paint and
        // pose screens are closed; any other open screen stays.
        class_310 client = class_310.method_1551();
        SelfPaintEngine.setPaintMode(false);
        FreeCamController.clear();
        if (releaseStick) {
            WallStickController.clear();
            if (client.field_1724 != null) client.field_1724.method_5875(false);
        }
        if (client.field_1755 instanceof PaintScreen
                || client.field_1755 instanceof PoseMenuScreen) {
            client.method_1507(null);
        }
    }

    /** Reset the match state and the admin unlock. */
    public static void clear() {
        // The seeker count, ammo and timing settings keep their last values. No transition hooks
        // run, so open tools and screens are not closed from here.
        phase = MatchPhase.IDLE;
        role = MatchRole.NONE;
        timerTicks = 0;
        aliveHiders = 0;
        totalHiders = 0;
        readyCount = 0;
        lobbyCount = 0;
        message = "";
        mode = MatchMode.NORMAL;
        selfReady = false;
        board.clear();
        ChameleonLocks.setAdminUnlocked(false);
    }

    // --- State getters ---------------------------------------------------------------

    public static MatchPhase getPhase() { return phase; }
    public static MatchRole getRole() { return role; }
    public static int getTimerTicks() { return timerTicks; }
    public static int getAliveHiders() { return aliveHiders; }
    public static int getTotalHiders() { return totalHiders; }
    public static int getReadyCount() { return readyCount; }
    public static int getLobbyCount() { return lobbyCount; }
    public static String getMessage() { return message; }
    public static MatchMode getMode() { return mode; }
    public static int getSeekerCount() { return seekerCount; }
    public static boolean isAmmoEnabled() { return ammoEnabled; }
    public static int getAmmoPool() { return ammoPool; }
    public static int getHideSeconds() { return hideSeconds; }
    public static int getHuntSeconds() { return huntSeconds; }
    public static int getResultsSeconds() { return resultsSeconds; }
    public static boolean isSelfReady() { return selfReady; }
    /**
     * This is a read-only view of the live list, so it reflects later board replacements. Read it
     * on the client thread.
     */
    public static List<BoardRow> getBoard() { return Collections.unmodifiableList(board); }

    /** True when the local player is currently the seeker (presentation gate). */
    public static boolean isSeeker() { return role == MatchRole.SEEKER; }
    /** True when the local player is currently a hider. */
    public static boolean isHider() { return role == MatchRole.HIDER; }
    /** True when the local player is spectating. */
    public static boolean isSpectator() { return role == MatchRole.SPECTATOR; }
    /** True when a real match is running. */
    public static boolean inMatch() { return phase.isActiveMatch(); }

    /**
     * True when hiding tools (poses, prop paint, free-cam) may be used right
     * now. Always allowed while idle, never in lobby or results; otherwise only
     * for hiders while the phase allows it.
     */
    public static boolean allowsHiderAbilities() {
        // IDLE allows the tools for every role.
        if (phase == MatchPhase.IDLE) return true;
        if (phase == MatchPhase.LOBBY || phase == MatchPhase.RESULTS) return false;
        // Outside IDLE, LOBBY and RESULTS, the player must be a hider and the phase must also
        // allow it.
        return isHider() && phase.allowsHiderAbilities();
    }

    /** True when the local player may brandish the seeker gun. */
    public static boolean allowsSeekerGun() {
        // The phase gate comes first, so even a seeker is refused when the phase forbids the gun.
        if (!phase.allowsSeekerGun()) return false;
        if (isSeeker()) return true;
        // DOUBLE mode: hiders may use the gun too.
        return mode == MatchMode.DOUBLE && isHider();
    }

    /** True when the local player is seeking in an active match. */
    public static boolean usesSeekerPresentation() {
        return isSeeker() && inMatch();
    }

    /** True in the pre-round lobby (also covers the IDLE state). */
    public static boolean isLobby() {
        // IDLE counts as lobby here, but allowsHiderAbilities treats IDLE and LOBBY oppositely.
        return phase == MatchPhase.LOBBY || phase == MatchPhase.IDLE;
    }

    /** True when the local player may toggle ready this frame. */
    public static boolean canToggleReady() {
        // Ready can be toggled whenever the phase reports no active match.
        return !phase.isActiveMatch();
    }

    /**
     * The byte is the enum index, so both sides must declare the constants in the same order.
     * Negative or too-large ids fall back to IDLE instead of throwing. For example, id 9 with five
     * phases gives IDLE.
     */
    private static MatchPhase readPhase(byte id) {
        MatchPhase[] values = MatchPhase.values();
        return id >= 0 && id < values.length ? values[id] : MatchPhase.IDLE;
    }

    /**
     * Same index rule as readPhase. An unknown id falls back to NONE.
     */
    private static MatchRole readRole(byte id) {
        MatchRole[] values = MatchRole.values();
        return id >= 0 && id < values.length ? values[id] : MatchRole.NONE;
    }

    /**
     * Same index rule as readPhase. An unknown id falls back to NORMAL.
     */
    private static MatchMode readMode(byte id) {
        MatchMode[] values = MatchMode.values();
        return id >= 0 && id < values.length ? values[id] : MatchMode.NORMAL;
    }

    /** One hide-board row, with its projected screen position. */
    @Environment(EnvType.CLIENT)
    public record BoardRow(UUID uuid, String name, int points, boolean alive,
                           float ndcX, float ndcY, boolean wasSeen) {}
}
