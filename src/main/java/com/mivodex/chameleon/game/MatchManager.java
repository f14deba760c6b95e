/*
 * Runs the server side of a hide-and-seek match with all state held in static fields. register
 * hooks the server tick, player join and leave events, and the client ready packet into this
 * state, and admin commands change arena settings only while no match is active. A round goes from
 * LOBBY (everyone ready, or an admin start) to HIDE, where seekers wait in a room while hiders
 * place themselves. It then goes to HUNT, where seeker-gun hits tag hiders, and to RESULTS, where
 * every hider is put back at its reveal spot and glows. It returns to LOBBY after inventories and
 * game modes are restored from snapshots. The tick loop counts down the phase timer, enforces
 * bounds, guns and flight, and decides the winner; each state change ends in syncAll, which pushes
 * phase, role, timer and counts to every client.
 */
package com.mivodex.chameleon.game;

import com.mivodex.chameleon.ChameleonMod;
import com.mivodex.chameleon.PaintSyncPackets;
import com.mivodex.chameleon.item.ModItems;
import com.mojang.datafixers.util.Pair;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2735;
import net.minecraft.class_2744;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Has no instances. The tick handler, the command methods and the registered callbacks all read
 * and write the same static fields; the join and ready callbacks first hand their work to
 * server.execute.
 */
public final class MatchManager {
    /**
     * Starts IDLE, and tick does nothing until a join or a ready-up moves it to LOBBY through
     * ensureLobbyPhase; endMatch returns to LOBBY, never to IDLE.
     */
    private static MatchPhase phase = MatchPhase.IDLE;
    /**
     * Mode of the running round, copied from the arena in beginMatch and reset to NORMAL in
     * endMatch; the arena's own setting is what clients are sent in syncAll.
     */
    private static MatchMode activeMode = MatchMode.NORMAL;
    /**
     * Remaining ticks of the current phase; tick lowers it by one in HIDE, HUNT and RESULTS, never
     * below 0, and a value of 0 advances the phase.
     */
    private static int timerTicks;
    /**
     * Current seekers. It grows during a round: INFECTION adds each tagged hider and DOUBLE adds
     * every participant when the hunt starts.
     */
    private static final Set<UUID> seekerIds = new HashSet<>();
    /**
     * Seekers of the last non-DOUBLE round. endMatch does not clear it, so pickSeekers can rank
     * those players last in the next round.
     */
    private static final Set<UUID> previousSeekerIds = new HashSet<>();
    /**
     * Everyone who started the round as a hider. Tags and disconnects do not remove entries, so it
     * gives the total hider count and the list of players moved to their spots at answer check.
     */
    private static final Set<UUID> matchHiders = new HashSet<>();
    /**
     * Spot each hider is shown at during answer check. A tag overwrites it with the tag position;
     * the later fills use putIfAbsent, so the first recorded spot is kept.
     */
    private static final Map<UUID, class_243> revealPositions = new HashMap<>();

    /**
     * DOUBLE-mode tag counts per shooter, seeded with 0 for every participant so that players with
     * no finds still appear in the ranking.
     */
    private static final Map<UUID, Integer> doubleFinds = new HashMap<>();

    /** Pooled ammo remaining per seeker (only when ammo enabled). */
    private static final Map<UUID, Integer> seekerAmmo = new HashMap<>();

    /**
     * Status line sent to clients. syncAll replaces it unless it is passed null, so callers pass
     * lastMessage itself to keep it.
     */
    private static String lastMessage = "";
    /**
     * Headline of the last finished round, built in finishWithWinner or finishDouble and reused in
     * lastMessage.
     */
    private static String resultsMessage = "";
    /**
     * Players who readied up; it is emptied both when a match begins and when it ends, so each
     * round needs a fresh ready-up.
     */
    private static final Set<UUID> ready = new HashSet<>();
    /**
     * Players in the current round; a disconnect removes the entry after restoring that player.
     */
    private static final Set<UUID> participants = new HashSet<>();
    /**
     * Hiders not yet tagged. An empty set during HUNT ends the round.
     */
    private static final Set<UUID> aliveHiders = new HashSet<>();
    /**
     * Per-player role; a missing entry reads as NONE everywhere through getOrDefault.
     */
    private static final Map<UUID, MatchRole> roles = new HashMap<>();
    /**
     * Pre-match state per participant. restorePlayer removes the entry as it applies it, so a
     * snapshot is applied at most once.
     */
    private static final Map<UUID, PlayerSnapshot> snapshots = new HashMap<>();
    private static final VisibilityScoreTracker visibility = new VisibilityScoreTracker();
    /**
     * Used only to shuffle seeker candidates in pickSeekers.
     */
    private static final Random random = new Random();

    private MatchManager() {}

    /**
     * Must be called once at mod init; the tick handler and both connection handlers keep running
     * for the server's lifetime.
     */
    public static void register() {
        ServerTickEvents.END_SERVER_TICK.register(MatchManager::tick);
        // onJoin is deferred with server.execute; the disconnect handler calls onDisconnect
        // directly.
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                server.execute(() -> onJoin(handler.method_32311())));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                onDisconnect(handler.method_32311()));
        ServerPlayNetworking.registerGlobalReceiver(ChameleonMod.C2S_READY, (server, player, handler, buf, responseSender) -> {
            // The flag is read inside the receiver, before server.execute, so the buffer is not
            // touched once the receiver returns; setReady and the reply to the sender run on the
            // server thread.
            boolean wantReady = buf.readBoolean();
            server.execute(() -> {
                class_2561 result = setReady(player, wantReady);
                player.method_7353(result, true);
            });
        });
        ChameleonMod.LOGGER.info("Match manager registered");
    }

    public static MatchPhase getPhase() {
        return phase;
    }

    public static MatchMode getActiveMode() {
        return activeMode;
    }

    public static MatchRole getRole(UUID uuid) {
        return roles.getOrDefault(uuid, MatchRole.NONE);
    }

    public static boolean isSeeker(UUID uuid) {
        return seekerIds.contains(uuid);
    }

    public static boolean isAliveHider(UUID uuid) {
        return aliveHiders.contains(uuid);
    }

    public static boolean isInActiveMatch(UUID uuid) {
        return phase.isActiveMatch() && participants.contains(uuid);
    }

    /**
     * All three must hold: HIDER role, a phase that permits abilities, and still untagged. In
     * DOUBLE a tagged player keeps the HIDER role but has left aliveHiders, so it loses abilities.
     */
    public static boolean canUseHiderAbilities(UUID uuid) {
        MatchRole role = getRole(uuid);
        return role == MatchRole.HIDER && phase.allowsHiderAbilities() && aliveHiders.contains(uuid);
    }

    public static boolean canUseSeekerGun(UUID uuid) {
        return isSeeker(uuid) && phase.allowsSeekerGun();
    }

    public static boolean isReady(UUID uuid) {
        return ready.contains(uuid);
    }

    /**
     * Returns 0 both for a seeker who spent all ammo and for anyone with no pool entry, including
     * every player when ammo is disabled.
     */
    public static int getAmmo(UUID uuid) {
        return seekerAmmo.getOrDefault(uuid, 0);
    }

    /** Whether the shooter may fire: seeker gun allowed and, if ammo is enabled, ammo left. */
    public static boolean canFireGun(class_3222 shooter) {
        if (!canUseSeekerGun(shooter.method_5667())) {
            return false;
        }
        ArenaConfigState arena = ArenaConfigState.getGlobal(shooter.method_51469());
        // With ammo disabled, any seeker the phase allows may fire without limit.
        if (!arena.isAmmoEnabled()) {
            return true;
        }
        return getAmmo(shooter.method_5667()) > 0;
    }

    /**
     * Resolves a shot AFTER the gun knows whether it hit a hider.
     * Hit = no ammo cost. Miss = -1 ammo. All out + no hit → hiders win (double: ranked by finds).
     * Returns ammo remaining for this seeker (-1 if ammo disabled/n-a).
     */
    public static int onShotResolved(class_3222 shooter, boolean hitValidTarget) {
        // Outside HUNT the result is -1 even with ammo enabled, so shots fired during HIDE never
        // cost ammo.
        ArenaConfigState arena = ArenaConfigState.getGlobal(shooter.method_51469());
        if (!arena.isAmmoEnabled() || phase != MatchPhase.HUNT) {
            return -1;
        }
        UUID id = shooter.method_5667();
        if (!seekerIds.contains(id)) {
            return -1;
        }
        // A hit leaves the count unchanged and returns it. For example, ammo 2 and a miss store
        // and return 1; a further miss stores 0 and shows the out-of-ammo notice.
        int ammo = getAmmo(id);
        if (!hitValidTarget) {
            // Clamped at 0, so a miss by a seeker with no pool entry stores 0 instead of -1.
            ammo = Math.max(0, ammo - 1);
            seekerAmmo.put(id, ammo);
            if (ammo <= 0) {
                shooter.method_7353(class_2561.method_43470("§cOut of ammo!"), true);
            }
            // Checked after every miss, even when this seeker still has ammo, because another
            // online seeker may be the one holding the last rounds; the round ends only when none
            // do.
            if (allSeekersOutOfAmmo(shooter.method_5682())) {
                // DOUBLE has no separate hider side, so an ammo-out ends it by ranking finds; in
                // the other modes the hiders win.
                if (activeMode == MatchMode.DOUBLE) {
                    finishDouble(shooter.method_5682(), "§eAmmo exhausted — ranking by finds!");
                } else {
                    finishWithWinner(shooter.method_5682(), false);
                }
            }
        }
        return ammo;
    }

    private static boolean allSeekersOutOfAmmo(MinecraftServer server) {
        ArenaConfigState arena = ArenaConfigState.getGlobal(server.method_30002());
        if (!arena.isAmmoEnabled()) {
            return false;
        }
        // Offline seekers are skipped. The flag makes the result false when no seeker is online at
        // all. For example, A with 0 ammo online and B with 3 offline gives true.
        boolean any = false;
        for (UUID id : seekerIds) {
            class_3222 player = server.method_3760().method_14602(id);
            if (player == null) {
                continue;
            }
            any = true;
            if (getAmmo(id) > 0) {
                return false;
            }
        }
        return any;
    }

    public static class_2561 setSeekerCount(MinecraftServer server, int count) {
        if (phase.isActiveMatch()) {
            return class_2561.method_43470("§cCannot change seeker count during a match.");
        }
        ArenaConfigState arena = ArenaConfigState.getGlobal(server.method_30002());
        // setSeekerCount may return a note about how the value was adjusted; the reply reads the
        // stored count back, so it shows the applied value.
        String note = arena.setSeekerCount(count);
        // Passing lastMessage keeps the status line and only refreshes the settings that clients
        // are sent.
        syncAll(server, lastMessage);
        String msg = "§aSeeker count set to §f" + arena.getSeekerCount();
        if (note != null) {
            msg += " §7(" + note + ")";
        }
        return class_2561.method_43470(msg);
    }

    public static class_2561 setMode(MinecraftServer server, String modeName) {
        if (phase.isActiveMatch()) {
            return class_2561.method_43470("§cCannot change mode during a match.");
        }
        MatchMode mode = MatchMode.fromString(modeName);
        // fromString gives null for any name it does not know; the usage text lists the three
        // accepted modes.
        if (mode == null) {
            return class_2561.method_43470("§cUnknown mode. Use normal|infection|double");
        }
        ArenaConfigState arena = ArenaConfigState.getGlobal(server.method_30002());
        arena.setMatchMode(mode);
        syncAll(server, lastMessage);
        // One suffix per mode, describing how that mode plays.
        String suffix = switch (mode) {
            case NORMAL -> " §7— fixed teams";
            case INFECTION -> " §7— tagged hiders join seekers";
            case DOUBLE -> " §7— everyone hides, then everyone seeks";
        };
        return class_2561.method_43470("§aMatch mode: §e" + mode.displayName() + suffix);
    }

    /** value: "off"/"0"/"disable"/"false" to disable, or a number 1-99 for pooled ammo. */
    public static class_2561 setAmmo(MinecraftServer server, String arg) {
        if (phase.isActiveMatch()) {
            return class_2561.method_43470("§cCannot change ammo during a match.");
        }
        ArenaConfigState arena = ArenaConfigState.getGlobal(server.method_30002());
        // A null argument becomes an empty string, which fails the number parse and gets the usage
        // reply. The text "0" switches ammo off instead of setting an empty pool.
        String lower = arg == null ? "" : arg.trim().toLowerCase();
        if (lower.equals("off") || lower.equals("0") || lower.equals("disable")
                || lower.equals("false")) {
            arena.setAmmoOff();
            syncAll(server, lastMessage);
            return class_2561.method_43470("§aSeeker ammo limit §cOFF");
        }
        int pool;
        try {
            pool = Integer.parseInt(lower);
        } catch (NumberFormatException e) {
            return class_2561.method_43470("§cUsage: /chameleon ammo <off|1-99>");
        }
        // The reply reads getAmmoPool back and appends any note, so a pool the arena adjusted is
        // shown as stored.
        String note = arena.setAmmoPool(pool);
        syncAll(server, lastMessage);
        String msg = "§aSeeker ammo §eON §f— pool " + arena.getAmmoPool()
                + " §7(miss costs 1, hit free; all empty → hiders win)";
        if (note != null) {
            msg += " §8(" + note + ")";
        }
        return class_2561.method_43470(msg);
    }

    public static class_2561 setPoint(class_3222 player, String pointName) {
        if (phase.isActiveMatch()) {
            return class_2561.method_43470("§cCannot change arena points during a match.");
        }
        ArenaConfigState arena = ArenaConfigState.getGlobal(player.method_51469());
        // The point takes the caller's current world and position; the reply shows the position to
        // one decimal plus the dimension id.
        arena.setPoint(pointName, player.method_51469(), player.method_19538());
        return class_2561.method_43470("§aSet §e" + pointName + " §aat " + formatPos(player.method_19538()) + " §7("
                + player.method_37908().method_27983().method_29177() + ")");
    }

    public static class_2561 setTime(MinecraftServer server, String phaseName, int seconds) {
        if (phase.isActiveMatch()) {
            return class_2561.method_43470("§cCannot change times during a match. Use /chameleon stop first.");
        }
        ArenaConfigState arena = ArenaConfigState.getGlobal(server.method_30002());
        String clampNote = arena.setTimeSeconds(phaseName, seconds);
        // An unknown phase name is recognised only by the note text starting with "Unknown"; any
        // other note counts as an adjustment and is appended to the success reply.
        if (clampNote != null && clampNote.startsWith("Unknown")) {
            return class_2561.method_43470("§c" + clampNote);
        }
        // For the three known names, the stored value is read back so the reply shows what was
        // applied. The default branch echoes the requested seconds.
        int applied = switch (phaseName.toLowerCase()) {
            case "hide" -> arena.getHideSeconds();
            case "hunt" -> arena.getHuntSeconds();
            case "results" -> arena.getResultsSeconds();
            default -> seconds;
        };
        syncAll(server, lastMessage);
        String msg = "§aSet §e" + phaseName + " §atime to §f" + applied + "s";
        if (clampNote != null) {
            msg += " §7(" + clampNote + ")";
        }
        return class_2561.method_43470(msg);
    }

    public static class_2561 setReady(class_3222 player, boolean wantReady) {
        if (phase.isActiveMatch()) {
            return class_2561.method_43470("§cMatch already in progress.");
        }
        // A ready-up from IDLE moves the server to LOBBY first.
        ensureLobbyPhase(player.method_5682());
        if (wantReady) {
            ready.add(player.method_5667());
            // The count is ready players over lobby players, e.g. "(2/3)" when two of three online
            // players are ready.
            broadcast(player.method_5682(),
                    class_2561.method_43470("§e" + player.method_5477().getString() + " §ais ready! §7(" + ready.size() + "/"
                            + lobbyPlayers(player.method_5682()).size() + ")"));
            // May start the match at once when this was the last player needed; the match then
            // keeps its own message.
            tryAutoStart(player.method_5682());
            if (phase.isActiveMatch()) {
                return class_2561.method_43470("§aYou are ready.");
            }
            // An empty message clears the status line while players are still waiting.
            syncAll(player.method_5682(), "");
            return class_2561.method_43470("§aYou are ready. Waiting for others...");
        }
        // Unreadying works even if the player was not ready; the set removal is then a no-op.
        ready.remove(player.method_5667());
        syncAll(player.method_5682(), "");
        return class_2561.method_43470("§7You are no longer ready.");
    }

    public static class_2561 start(MinecraftServer server, boolean adminOverride) {
        ArenaConfigState arena = ArenaConfigState.getGlobal(server.method_30002());
        // Arena completeness is checked first, then the phase. RESULTS is not rejected, so a new
        // round can start while the last one is still showing answers.
        if (!arena.isReadyToStart()) {
            return class_2561.method_43470("§cArena incomplete. Missing: §e" + arena.missingPointsSummary()
                    + "\n§7Use /chameleon set <lobby|seeker|hider|corner1|corner2>");
        }
        if (phase == MatchPhase.HIDE || phase == MatchPhase.HUNT) {
            return class_2561.method_43470("§cMatch already running.");
        }
        List<class_3222> pool = lobbyPlayers(server);
        // The two-player minimum applies even to an admin override.
        if (pool.size() < 2) {
            return class_2561.method_43470("§cNeed at least 2 players to start.");
        }
        // The override skips only the ready check. tryAutoStart passes false, but it has already
        // confirmed that everyone is ready.
        if (!adminOverride) {
            for (class_3222 p : pool) {
                if (!ready.contains(p.method_5667())) {
                    return class_2561.method_43470("§cNot everyone is ready.");
                }
            }
        }
        // A start in RESULTS ends the finished match first, so its players get their items back
        // before the new snapshots are taken.
        if (phase == MatchPhase.RESULTS) {
            endMatch(server, null, false);
        }
        beginMatch(server, arena, pool);
        return class_2561.method_43470("§a§lMatch started!");
    }

    public static class_2561 stop(MinecraftServer server) {
        // Any non-IDLE phase, LOBBY included, goes through endMatch, which teleports everyone
        // online to the lobby and resets all round state.
        if (phase == MatchPhase.IDLE) {
            return class_2561.method_43470("§7No match to stop.");
        }
        endMatch(server, "§cMatch stopped by admin.", true);
        return class_2561.method_43470("§cMatch stopped.");
    }

    public static class_2561 status(MinecraftServer server) {
        ArenaConfigState arena = ArenaConfigState.getGlobal(server.method_30002());
        StringBuilder sb = new StringBuilder();
        sb.append("§6Phase: §f").append(phase);
        // The timer is shown only while positive, in whole seconds by integer division, e.g. 59
        // ticks shows as 2s.
        if (timerTicks > 0) {
            sb.append(" §7(").append(timerTicks / 20).append("s)");
        }
        sb.append("\n§6Arena: §f").append(arena.isReadyToStart()
                ? "ready"
                : "incomplete (" + arena.missingPointsSummary() + ")");
        sb.append("\n§6Times: §fhide ").append(arena.getHideSeconds()).append("s")
                .append(" §7| §fhunt ").append(arena.getHuntSeconds()).append("s")
                .append(" §7| §fresults ").append(arena.getResultsSeconds()).append("s");
        sb.append("\n§6Mode: §e").append(arena.getMatchMode().displayName());
        sb.append("\n§6Seekers/round: §f").append(arena.getSeekerCount());
        if (arena.isAmmoEnabled()) {
            sb.append("\n§6Ammo: §eON §f(").append(arena.getAmmoPool()).append("/seeker)");
        } else {
            sb.append("\n§6Ammo: §7off");
        }
        sb.append("\n§6Ready: §f").append(ready.size()).append("/").append(lobbyPlayers(server).size());
        // The running round's mode is shown only when the arena setting no longer matches it.
        if (phase.isActiveMatch() && activeMode != arena.getMatchMode()) {
            sb.append("\n§8(active round: ").append(activeMode.displayName()).append(")");
        }
        if (!seekerIds.isEmpty()) {
            sb.append("\n§6Seekers: §c");
            boolean first = true;
            for (UUID id : seekerIds) {
                class_3222 seeker = server.method_3760().method_14602(id);
                if (!first) {
                    sb.append("§7, §c");
                }
                // A seeker who is offline is listed by the first 8 characters of its UUID.
                sb.append(seeker != null ? seeker.method_5477().getString() : id.toString().substring(0, 8));
                first = false;
            }
        }
        sb.append("\n§6Alive hiders: §a").append(aliveHiders.size());
        return class_2561.method_43470(sb.toString());
    }

    private static void beginMatch(MinecraftServer server, ArenaConfigState arena, List<class_3222> pool) {
        // Clears per-round state but not snapshots, which endMatch clears, and not
        // previousSeekerIds, which the pick below relies on.
        participants.clear();
        aliveHiders.clear();
        roles.clear();
        seekerIds.clear();
        matchHiders.clear();
        revealPositions.clear();
        doubleFinds.clear();
        seekerAmmo.clear();
        visibility.reset();
        ready.clear();
        // The mode is fixed for the whole round from here.
        activeMode = arena.getMatchMode();

        // Falls back to the world from method_30002 when no loaded world matches the arena
        // dimension.
        class_3218 world = resolveWorld(server, arena);
        class_243 seekerRoom = arena.getSeekerRoom();
        class_243 hiderSpawn = arena.getHiderSpawn();

        // DOUBLE: start EVERYONE as a hider in the hide room.
        if (activeMode == MatchMode.DOUBLE) {
            beginDoubleMatch(server, arena, pool, world, hiderSpawn);
            return;
        }

        // At most one less than the player count, so at least one hider remains. For example, a
        // setting of 3 with 3 players gives min(3, 2) = 2 seekers, and with 2 players gives 1.
        int wantSeekers = Math.min(arena.getSeekerCount(), Math.max(1, pool.size() - 1));
        List<class_3222> seekers = pickSeekers(pool, wantSeekers);
        for (class_3222 seeker : seekers) {
            seekerIds.add(seeker.method_5667());
        }
        // Replaced by this round's picks, so the next round ranks these players last.
        previousSeekerIds.clear();
        previousSeekerIds.addAll(seekerIds);

        StringBuilder seekerNames = new StringBuilder();
        for (class_3222 player : pool) {
            participants.add(player.method_5667());
            // The snapshot must come before clearInventory, otherwise restorePlayer would hand
            // back an empty inventory.
            snapshotPlayer(player);
            PaintSyncPackets.forceUnstick(player);
            clearInventory(player);
            player.method_7336(class_1934.field_9216);
            player.method_6033(player.method_6063());
            player.method_7344().method_7580(20);

            // Seekers get the gun and a full ammo pool now; giveSeekerLoadout runs again when the
            // hunt starts and refills the pool.
            if (seekerIds.contains(player.method_5667())) {
                roles.put(player.method_5667(), MatchRole.SEEKER);
                teleport(player, world, seekerRoom);
                giveSeekerLoadout(player, arena);
                enableMatchFlight(player);
                player.method_7353(class_2561.method_43470("§c§lYou are a SEEKER!§r Wait in the room..."), false);
                // Builds a comma-separated list of seeker names for the HIDE broadcast.
                if (!seekerNames.isEmpty()) {
                    seekerNames.append("§7, §c");
                }
                seekerNames.append(player.method_5477().getString());
                continue;
            }

            roles.put(player.method_5667(), MatchRole.HIDER);
            aliveHiders.add(player.method_5667());
            matchHiders.add(player.method_5667());
            // Registers the hider with the visibility tracker under its display name before the
            // hunt begins scoring.
            visibility.ensureHider(player.method_5667(), player.method_5477().getString());
            teleport(player, world, hiderSpawn);
            syncInventoryAndHands(player);
            enableMatchFlight(player);
            player.method_7353(class_2561.method_43470("§a§lYou are a HIDER!§r Hide now — " + arena.getHideSeconds() + " seconds!"),
                    false);
        }

        // The phase and timer are set only after every player is placed, and syncAll then sends
        // the new state to all clients.
        phase = MatchPhase.HIDE;
        timerTicks = arena.getHideTicks();
        String modeTag = activeMode == MatchMode.INFECTION ? " §d[INFECTION]" : "";
        lastMessage = "Hiding phase — seekers locked in room";
        broadcast(server, class_2561.method_43470("§6§lHIDE!" + modeTag + " §fSeekers: §c" + seekerNames
                + " §f| Hiders have §e" + arena.getHideSeconds() + "s"));
        syncAll(server, lastMessage);
    }

    private static void beginDoubleMatch(MinecraftServer server, ArenaConfigState arena,
            List<class_3222> pool, class_3218 world, class_243 hiderSpawn) {
        // Same per-player setup as beginMatch, except that every player becomes a hider and no
        // seekers exist until the hunt.
        for (class_3222 player : pool) {
            participants.add(player.method_5667());
            snapshotPlayer(player);
            PaintSyncPackets.forceUnstick(player);
            clearInventory(player);
            player.method_7336(class_1934.field_9216);
            player.method_6033(player.method_6063());
            player.method_7344().method_7580(20);

            roles.put(player.method_5667(), MatchRole.HIDER);
            aliveHiders.add(player.method_5667());
            matchHiders.add(player.method_5667());
            // Seeding 0 here makes the first find in onDoubleHit merge to 1.
            doubleFinds.put(player.method_5667(), 0);
            visibility.ensureHider(player.method_5667(), player.method_5477().getString());
            teleport(player, world, hiderSpawn);
            syncInventoryAndHands(player);
            enableMatchFlight(player);
            player.method_7353(class_2561.method_43470("§d§lDOUBLE MODE!§r Everyone hides — "
                    + arena.getHideSeconds() + "s, then everyone seeks!"), false);
        }
        phase = MatchPhase.HIDE;
        timerTicks = arena.getHideTicks();
        lastMessage = "Double — everyone hide!";
        broadcast(server, class_2561.method_43470("§d§lDOUBLE! §fAll players hide for §e" + arena.getHideSeconds()
                + "s§f, then hunt each other."));
        syncAll(server, lastMessage);
    }

    /**
     * Players who were not seekers last round are taken first, then repeats, each group in random
     * order. For example, with pool A, B, C, D, previous {A, B} and count 3, the result is C and D
     * in random order plus one of A or B. Fewer than count come back only when the pool is
     * smaller.
     */
    private static List<class_3222> pickSeekers(List<class_3222> pool, int count) {
        List<class_3222> fresh = new ArrayList<>();
        List<class_3222> repeats = new ArrayList<>();
        for (class_3222 player : pool) {
            if (previousSeekerIds.contains(player.method_5667())) {
                repeats.add(player);
            } else {
                fresh.add(player);
            }
        }
        Collections.shuffle(fresh, random);
        Collections.shuffle(repeats, random);
        List<class_3222> picked = new ArrayList<>();
        for (class_3222 player : fresh) {
            if (picked.size() >= count) {
                break;
            }
            picked.add(player);
        }
        for (class_3222 player : repeats) {
            if (picked.size() >= count) {
                break;
            }
            picked.add(player);
        }
        return picked;
    }

    private static void startHunt(MinecraftServer server) {
        ArenaConfigState arena = ArenaConfigState.getGlobal(server.method_30002());
        // The world is resolved before the DOUBLE branch, though only the branch below uses it.
        class_3218 world = resolveWorld(server, arena);

        // DOUBLE: everyone stays where they hid, then seeks each other.
        if (activeMode == MatchMode.DOUBLE) {
            startDoubleHunt(server, arena);
            return;
        }

        // Offline seekers are skipped. Each online seeker moves from the seeker room to the hider
        // spawn, and its ammo is reset to the full pool.
        for (UUID id : seekerIds) {
            class_3222 seeker = server.method_3760().method_14602(id);
            if (seeker == null) {
                continue;
            }
            teleport(seeker, world, arena.getHiderSpawn());
            giveSeekerLoadout(seeker, arena);
            enableMatchFlight(seeker);
            seeker.method_7353(class_2561.method_43470("§c§lHUNT STARTED! §fFind and paint the hiders!"), false);
        }
        // Hiders are only messaged; they stay where they hid.
        for (UUID id : aliveHiders) {
            class_3222 hider = server.method_3760().method_14602(id);
            if (hider != null) {
                hider.method_7353(class_2561.method_43470("§e§lHUNT! §fStay still if you can — seekers are coming..."), false);
            }
        }
        phase = MatchPhase.HUNT;
        timerTicks = arena.getHuntTicks();
        lastMessage = activeMode == MatchMode.INFECTION ? "Infection hunt!" : "Hunt!";
        broadcast(server, class_2561.method_43470("§c§lHUNT BEGINS! §f" + arena.getHuntSeconds() + "s remaining."
                + (activeMode == MatchMode.INFECTION ? " §dTagged = join seekers!" : "")));
        syncAll(server, lastMessage);
    }

    private static void startDoubleHunt(MinecraftServer server, ArenaConfigState arena) {
        // Record reveal spots.
        for (UUID id : matchHiders) {
            class_3222 hider = server.method_3760().method_14602(id);
            if (hider != null) {
                revealPositions.putIfAbsent(id, hider.method_19538());
            }
        }
        // Everyone becomes a seeker.
        for (UUID id : participants) {
            class_3222 player = server.method_3760().method_14602(id);
            if (player == null) {
                continue;
            }
            seekerIds.add(id);
            // Players are not teleported; they hunt from their hiding spots and keep their
            // disguise.
            player.method_7336(class_1934.field_9216);
            giveSeekerLoadout(player, arena);
            enableMatchFlight(player);
            player.method_7353(class_2561.method_43470("§d§lDOUBLE HUNT! §fKeep your disguise — find others. Most tags wins!"),
                    false);
        }
        phase = MatchPhase.HUNT;
        timerTicks = arena.getHuntTicks();
        lastMessage = "Double hunt — find everyone!";
        broadcast(server, class_2561.method_43470("§d§lDOUBLE HUNT! §f" + arena.getHuntSeconds()
                + "s — tag other players. Unfound count: §a" + aliveHiders.size()));
        syncAll(server, lastMessage);
    }

    /**
     * Each call resets the pool to full. With ammo off the map is left alone, and canFireGun does
     * not look at it.
     */
    private static void giveSeekerLoadout(class_3222 seeker, ArenaConfigState arena) {
        ensureSeekerGun(seeker);
        if (arena.isAmmoEnabled()) {
            seekerAmmo.put(seeker.method_5667(), arena.getAmmoPool());
            seeker.method_7353(class_2561.method_43470("§eAmmo: §f" + arena.getAmmoPool()), true);
        }
    }

    private static void finishWithWinner(MinecraftServer server, boolean seekerWon) {
        // The flag only picks the headline. The caller decides which side won: empty aliveHiders,
        // timeout or ammo exhaustion.
        resultsMessage = seekerWon ? "§c§lSEEKERS WIN!" : "§a§lHIDERS WIN!";
        phase = MatchPhase.RESULTS;
        ArenaConfigState arena = ArenaConfigState.getGlobal(server.method_30002());
        timerTicks = arena.getResultsTicks();
        lastMessage = resultsMessage + " §eANSWER CHECK";
        // Hiders tagged earlier keep their tag spot; untagged ones get their current position as
        // the reveal spot.
        for (UUID id : matchHiders) {
            class_3222 hider = server.method_3760().method_14602(id);
            if (hider != null) {
                revealPositions.putIfAbsent(id, hider.method_19538());
            }
        }
        // Visibility scores are finalized for the seekers still online before the answer check
        // moves hiders.
        visibility.finalizeAndPushAll(onlineSeekers(server));
        beginAnswerCheck(server);
        broadcast(server, class_2561.method_43470(resultsMessage + " §e§lANSWER CHECK! §fWalk around and see every hider's spot."));
        syncAll(server, lastMessage);
    }

    private static void finishDouble(MinecraftServer server, String reasonPrefix) {
        // Rank by finds desc.
        List<Map.Entry<UUID, Integer>> ranking = new ArrayList<>(doubleFinds.entrySet());
        // Sorted by finds, highest first. Ties keep HashMap iteration order, so which tied player
        // heads the list is not fixed. For example, {A:3, B:5, C:0} gives B, A, C, and B wins with
        // 5.
        ranking.sort((x, y) -> Integer.compare(y.getValue(), x.getValue()));
        String winnerName = "Nobody";
        int best = 0;
        // With no entries the headline reads "Nobody" with 0; an offline leader is shown as "???".
        if (!ranking.isEmpty()) {
            best = ranking.get(0).getValue();
            class_3222 top = server.method_3760().method_14602(ranking.get(0).getKey());
            winnerName = top != null ? top.method_5477().getString() : "???";
        }
        resultsMessage = "§d§lDOUBLE! §e" + winnerName + " §fwins with §a" + best + " §ffind(s)!";
        phase = MatchPhase.RESULTS;
        ArenaConfigState arena = ArenaConfigState.getGlobal(server.method_30002());
        timerTicks = arena.getResultsTicks();
        lastMessage = resultsMessage + " §eANSWER CHECK";
        for (UUID id : matchHiders) {
            class_3222 hider = server.method_3760().method_14602(id);
            if (hider != null) {
                revealPositions.putIfAbsent(id, hider.method_19538());
            }
        }
        visibility.finalizeAndPushAll(onlineSeekers(server));
        // The reason text, when given, comes before the headline in the board.
        StringBuilder board = new StringBuilder(reasonPrefix == null ? "" : reasonPrefix + " ");
        board.append(resultsMessage);
        // At most five ranking lines follow, e.g. "1. B 5", with offline players shown by a UUID
        // prefix.
        int shown = 0;
        for (Map.Entry<UUID, Integer> e : ranking) {
            if (shown >= 5) {
                break;
            }
            class_3222 p = server.method_3760().method_14602(e.getKey());
            String name = p != null ? p.method_5477().getString() : e.getKey().toString().substring(0, 8);
            board.append("\n§7").append(shown + 1).append(". §f").append(name).append(" §a").append(e.getValue());
            shown++;
        }
        beginAnswerCheck(server);
        broadcast(server, class_2561.method_43470(board.toString()));
        syncAll(server, lastMessage);
    }

    private static void beginAnswerCheck(MinecraftServer server) {
        // Guns are stripped from every online player, not only from participants.
        for (class_3222 player : server.method_3760().method_14571()) {
            stripSeekerGuns(player);
            syncInventoryAndHands(player);
        }
        // Reset every tracked hider to reveal spot (whether tagged or not — its current hide spot).
        for (UUID id : matchHiders) {
            class_3222 hider = server.method_3760().method_14602(id);
            if (hider == null) {
                continue;
            }
            // Falls back to the hider's current position when no spot was recorded.
            class_243 spot = revealPositions.getOrDefault(id, hider.method_19538());
            // A hider whose method_7325 check is true, or whose role is SPECTATOR, is put back
            // into the match game mode so it stands visibly at its spot.
            if (hider.method_7325() || roles.get(id) == MatchRole.SPECTATOR) {
                hider.method_7336(class_1934.field_9216);
            }
            PaintSyncPackets.forceUnstick(hider);
            hider.method_14251(hider.method_51469(), spot.field_1352, spot.field_1351, spot.field_1350, hider.method_36454(), hider.method_36455());
            // Velocity is zeroed after the teleport so the hider does not drift away from the
            // shown spot.
            hider.method_18800(0, 0, 0);
            // The effect lasts exactly the results phase; restorePlayer removes the same effect
            // when the match ends.
            hider.method_6092(new class_1293(class_1294.field_5912, arenaResultsTicks(server), 0, false, false, true));
            hider.method_7353(class_2561.method_43470("§eANSWER CHECK §f— your hide is revealed (glowing)."), true);
        }
    }

    private static int arenaResultsTicks(MinecraftServer server) {
        return ArenaConfigState.getGlobal(server.method_30002()).getResultsTicks();
    }

    private static void endMatch(MinecraftServer server, String reason, boolean forceLobby) {
        // Each online participant gets its snapshot back through restorePlayer.
        for (UUID id : new HashSet<>(participants)) {
            class_3222 player = server.method_3760().method_14602(id);
            if (player == null) {
                continue;
            }
            restorePlayer(player);
        }
        for (class_3222 player : server.method_3760().method_14571()) {
            // Players set to SPECTATOR by onJoin have no snapshot, so their game mode and role are
            // reset here instead.
            if (roles.get(player.method_5667()) == MatchRole.SPECTATOR && !snapshots.containsKey(player.method_5667())) {
                player.method_7336(class_1934.field_9215);
                roles.put(player.method_5667(), MatchRole.NONE);
            }
            // Every online player loses any gun, is unstuck and resynced, so nothing from the
            // round carries over.
            stripSeekerGuns(player);
            PaintSyncPackets.forceUnstick(player);
            syncInventoryAndHands(player);
        }
        PaintSyncPackets.clearMatchVisuals(server);

        ArenaConfigState arena = ArenaConfigState.getGlobal(server.method_30002());
        class_3218 world = resolveWorld(server, arena);
        // Everyone online is sent to the lobby, but only when a lobby point is set; otherwise
        // players stay where they are.
        if (arena.getLobby() != null) {
            for (class_3222 player : server.method_3760().method_14571()) {
                teleport(player, world, arena.getLobby());
            }
        }
        // The RESULTS timeout passes an empty reason, so a normal end broadcasts nothing extra.
        if (reason != null && !reason.isEmpty()) {
            broadcast(server, class_2561.method_43470(reason));
        }

        // Clears the snapshots of offline participants as well, and sets LOBBY rather than IDLE so
        // ready-ups work at once.
        participants.clear();
        aliveHiders.clear();
        roles.clear();
        snapshots.clear();
        seekerIds.clear();
        matchHiders.clear();
        revealPositions.clear();
        doubleFinds.clear();
        seekerAmmo.clear();
        visibility.reset();
        ready.clear();
        activeMode = MatchMode.NORMAL;
        phase = MatchPhase.LOBBY;
        timerTicks = 0;
        lastMessage = "Lobby";
        syncAll(server, lastMessage);
    }

    /**
     * Leaves any phase other than IDLE alone.
     */
    private static void ensureLobbyPhase(MinecraftServer server) {
        if (phase == MatchPhase.IDLE) {
            phase = MatchPhase.LOBBY;
            syncAll(server, "Lobby");
        }
    }

    private static void tryAutoStart(MinecraftServer server) {
        // Only starts when at least two lobby players are online and every one of them is ready.
        List<class_3222> pool = lobbyPlayers(server);
        if (pool.size() < 2) {
            return;
        }
        for (class_3222 player : pool) {
            if (!ready.contains(player.method_5667())) {
                return;
            }
        }
        // start's reply is broadcast whether it succeeded or refused, e.g. because the arena is
        // incomplete.
        class_2561 result = start(server, false);
        broadcast(server, result);
    }

    private static void tick(MinecraftServer server) {
        // While IDLE, nothing is enforced and nothing is synced.
        if (phase == MatchPhase.IDLE) {
            return;
        }
        if (phase == MatchPhase.HIDE || phase == MatchPhase.HUNT || phase == MatchPhase.RESULTS) {
            if (timerTicks > 0) {
                timerTicks--;
            }
        }
        ArenaConfigState arena = ArenaConfigState.getGlobal(server.method_30002());
        // The enforcement runs every tick in every non-IDLE phase; each of these methods checks
        // the phase itself.
        enforceBounds(server, arena);
        enforceSeekerLoadout(server);
        enforceMatchFlight(server);

        if (phase == MatchPhase.HUNT) {
            // Only online untagged hiders are passed to the visibility tracker.
            List<class_3222> hiders = new ArrayList<>();
            for (UUID id : aliveHiders) {
                class_3222 hider = server.method_3760().method_14602(id);
                if (hider != null) {
                    hiders.add(hider);
                }
            }
            List<class_3222> seekers = onlineSeekers(server);
            visibility.tickFromSeekers(seekers, hiders);
            // DOUBLE ends on either condition, and the reason prefix tells which one happened.
            if (activeMode == MatchMode.DOUBLE) {
                if (aliveHiders.isEmpty() || timerTicks <= 0) {
                    finishDouble(server, timerTicks <= 0 ? "§eTime up!" : "§aAll found!");
                    return;
                }
            } else {
                // All-tagged is checked before the timer, so the last tag on the same tick the
                // timer reaches 0 counts as a seeker win.
                if (aliveHiders.isEmpty()) {
                    finishWithWinner(server, true);
                    return;
                }
                if (timerTicks <= 0) {
                    finishWithWinner(server, false);
                    return;
                }
            }
        } else if (phase == MatchPhase.HIDE) {
            if (timerTicks <= 0) {
                startHunt(server);
                return;
            }
        } else if (phase == MatchPhase.RESULTS) {
            // An empty reason ends the match without an extra broadcast.
            if (timerTicks <= 0) {
                endMatch(server, "", true);
                return;
            }
        }

        // Resync once every 20 server ticks. Ticks that changed phase return early, having already
        // synced inside that change.
        if (server.method_3780() % 20 == 0) {
            syncAll(server, lastMessage);
        }
    }

    private static void enforceBounds(MinecraftServer server, ArenaConfigState arena) {
        // Applies only during HIDE and HUNT with a complete arena, since the bounds come from the
        // arena's corner points.
        if (phase != MatchPhase.HIDE && phase != MatchPhase.HUNT) {
            return;
        }
        if (!arena.isReadyToStart()) {
            return;
        }
        for (UUID id : participants) {
            class_3222 player = server.method_3760().method_14602(id);
            // Offline players and players whose method_7325 check is true are skipped.
            if (player == null || player.method_7325()) {
                continue;
            }
            // Seekers are exempt during HIDE, so the seeker room may lie outside the play area.
            if (phase == MatchPhase.HIDE && isSeeker(id)) {
                continue;
            }
            class_243 pos = player.method_19538();
            if (!arena.isInsideBounds(pos)) {
                class_243 clamped = arena.clampInside(pos);
                // Moves the player to the clamped position through its network handler, keeping
                // its view angles.
                player.field_13987.method_14363(clamped.field_1352, clamped.field_1351, clamped.field_1350, player.method_36454(), player.method_36455());
                player.method_7353(class_2561.method_43470("§cStay inside the play area!"), true);
            }
        }
    }

    private static void enforceMatchFlight(MinecraftServer server) {
        boolean matchFly = phase == MatchPhase.HIDE || phase == MatchPhase.HUNT;
        for (class_3222 player : server.method_3760().method_14571()) {
            // Players in either of these two game modes keep their own flight settings.
            if (player.field_13974.method_14257() == class_1934.field_9220
                    || player.field_13974.method_14257() == class_1934.field_9219) {
                continue;
            }
            // Flight is on only for participants during HIDE and HUNT; everyone else has it
            // switched off every tick.
            boolean wantFly = matchFly && participants.contains(player.method_5667());
            if (wantFly) {
                enableMatchFlight(player);
            } else {
                disableMatchFlight(player);
            }
        }
    }

    private static void enableMatchFlight(class_3222 player) {
        var abilities = player.method_31549();
        // The update packet is sent only when a flag changed, so calls every tick send nothing
        // once both flags are already set.
        boolean changed = false;
        if (!abilities.field_7478) {
            abilities.field_7478 = true;
            changed = true;
        }
        if (!abilities.field_7479) {
            abilities.field_7479 = true;
            changed = true;
        }
        if (changed) {
            player.method_7355();
        }
    }

    private static void disableMatchFlight(class_3222 player) {
        var abilities = player.method_31549();
        // Does nothing when both flags are already off, so non-participants do not get a packet
        // every tick.
        if (abilities.field_7479 || abilities.field_7478) {
            abilities.field_7479 = false;
            abilities.field_7478 = false;
            player.method_7355();
        }
    }

    private static void enforceSeekerLoadout(MinecraftServer server) {
        // Outside HIDE and HUNT no one may hold the gun, and dropped guns are removed from every
        // world.
        if (phase != MatchPhase.HIDE && phase != MatchPhase.HUNT) {
            for (class_3222 player : server.method_3760().method_14571()) {
                stripSeekerGuns(player);
            }
            vacuumSeekerGunEntities(server);
            return;
        }
        for (class_3222 player : server.method_3760().method_14571()) {
            // Seekers keep only the gun in slot 0: every other non-empty slot is cleared and the
            // selected slot is forced to 0. This also applies to players who became seekers
            // mid-round.
            if (seekerIds.contains(player.method_5667())) {
                ensureSeekerGun(player);
                for (int i = 0; i < player.method_31548().method_5439(); i++) {
                    class_1799 stack = player.method_31548().method_5438(i);
                    if (!stack.method_7960() && stack.method_7909() != ModItems.SEEKER_GUN) {
                        player.method_31548().method_5447(i, class_1799.field_8037);
                    }
                }
                player.method_31548().field_7545 = 0;
            } else {
                // Non-seekers lose any gun, including DOUBLE players before the hunt starts.
                stripSeekerGuns(player);
            }
        }
        vacuumSeekerGunEntities(server);
    }

    private static void vacuumSeekerGunEntities(MinecraftServer server) {
        for (class_3218 world : server.method_3738()) {
            // Matching items are collected first and removed after the loop, so the world's entity
            // iteration is not changed while it runs.
            List<class_1542> doomed = new ArrayList<>();
            for (class_1297 entity : world.method_27909()) {
                if (entity instanceof class_1542 item
                        && item.method_6983().method_7909() == ModItems.SEEKER_GUN) {
                    doomed.add(item);
                }
            }
            for (class_1542 item : doomed) {
                item.method_31472();
            }
        }
    }

    private static void ensureSeekerGun(class_3222 seeker) {
        // Whatever was in slot 0 is replaced. The inventory is resynced only when the slot
        // changed, but the selected slot is set to 0 on every call.
        if (seeker.method_31548().method_5438(0).method_7909() != ModItems.SEEKER_GUN) {
            seeker.method_31548().method_5447(0, new class_1799(ModItems.SEEKER_GUN));
            syncInventoryAndHands(seeker);
        }
        seeker.method_31548().field_7545 = 0;
    }

    /**
     * Infection: tagged hider becomes a seeker. Normal: spectator. Double: everyone hides+seeks; tag counts.
     */
    public static boolean onSeekerHit(class_3222 shooter, class_3222 target) {
        // Returns true only when the hit counted as a tag. The checks run in order: the shooter
        // may use the gun, is not shooting itself, and the target is still untagged.
        if (!canUseSeekerGun(shooter.method_5667())) {
            return false;
        }
        if (shooter.method_5667().equals(target.method_5667())) {
            return false;
        }
        if (!aliveHiders.contains(target.method_5667())) {
            return false;
        }

        // In DOUBLE every player keeps the HIDER role, so the role check below is skipped.
        if (activeMode == MatchMode.DOUBLE) {
            return onDoubleHit(shooter, target);
        }

        if (getRole(target.method_5667()) != MatchRole.HIDER) {
            return false;
        }
        PaintSyncPackets.forceUnstick(target);
        // The reveal spot becomes the place where the hider was tagged.
        revealPositions.put(target.method_5667(), target.method_19538());
        aliveHiders.remove(target.method_5667());
        visibility.markEliminated(target.method_5667());
        MinecraftServer server = shooter.method_5682();

        // INFECTION turns the target into a seeker; otherwise it gets the SPECTATOR role and game
        // mode, which endMatch or restorePlayer undo.
        if (activeMode == MatchMode.INFECTION) {
            convertHiderToSeeker(server, target);
            broadcast(server, class_2561.method_43470("§c" + target.method_5477().getString() + " §fwas tagged and §djoined the seekers!§7 ("
                    + aliveHiders.size() + " hiders left)"));
        } else {
            roles.put(target.method_5667(), MatchRole.SPECTATOR);
            target.method_7336(class_1934.field_9219);
            target.method_7353(class_2561.method_43470("§c§lELIMINATED!"), false);
            broadcast(server, class_2561.method_43470("§c" + target.method_5477().getString() + " §fwas tagged! §7(" + aliveHiders.size() + " hiders left)"));
        }
        syncAll(server, lastMessage);
        // In INFECTION the last hider has already joined the seekers here, and the round still
        // ends as a seeker win.
        if (aliveHiders.isEmpty()) {
            finishWithWinner(server, true);
        }
        return true;
    }

    private static boolean onDoubleHit(class_3222 shooter, class_3222 target) {
        // Still a hider being tracked → tagged by another player. Keep both in the hunt.
        PaintSyncPackets.forceUnstick(target);
        revealPositions.put(target.method_5667(), target.method_19538());
        aliveHiders.remove(target.method_5667());
        visibility.markEliminated(target.method_5667());
        // Adds one to the shooter's count. For example, A tagging B and then C shows totals 1 and
        // then 2.
        int finds = doubleFinds.merge(shooter.method_5667(), 1, Integer::sum);
        // The target keeps its seeker entry and HIDER role, so it can go on tagging others.
        target.method_7353(class_2561.method_43470("§c§lFOUND! §fKeep hunting — you can still tag others."), false);
        shooter.method_7353(class_2561.method_43470("§aFind! §fTotal: §e" + finds), true);
        broadcast(shooter.method_5682(), class_2561.method_43470("§d" + shooter.method_5477().getString()
                + " §ffound §c" + target.method_5477().getString() + "§7 (" + aliveHiders.size() + " unfound)"));
        syncAll(shooter.method_5682(), lastMessage);
        if (aliveHiders.isEmpty()) {
            finishDouble(shooter.method_5682(), "§aAll found!");
        }
        return true;
    }

    /**
     * Makes a tagged hider a seeker without teleporting it: the inventory is cleared before the
     * loadout, and the new seeker gets a full ammo pool.
     */
    private static void convertHiderToSeeker(MinecraftServer server, class_3222 player) {
        UUID id = player.method_5667();
        seekerIds.add(id);
        roles.put(id, MatchRole.SEEKER);
        player.method_7336(class_1934.field_9216);
        clearInventory(player);
        ArenaConfigState arena = ArenaConfigState.getGlobal(server.method_30002());
        giveSeekerLoadout(player, arena);
        player.method_7353(class_2561.method_43470("§d§lINFECTED! §fYou are now a SEEKER — hunt the rest!"), false);
    }

    private static void onJoin(class_3222 player) {
        // putIfAbsent keeps any role a reconnecting player still has.
        roles.putIfAbsent(player.method_5667(), MatchRole.NONE);
        // A player joining mid-match watches as SPECTATOR until endMatch resets it to NONE.
        if (phase.isActiveMatch()) {
            player.method_7353(class_2561.method_43470("§7A match is in progress — wait for the next round."), false);
            player.method_7336(class_1934.field_9219);
            roles.put(player.method_5667(), MatchRole.SPECTATOR);
        } else {
            // Otherwise the join moves IDLE to LOBBY and sends the player to the lobby point when
            // one is set.
            ensureLobbyPhase(player.method_5682());
            ArenaConfigState arena = ArenaConfigState.getGlobal(player.method_51469());
            if (arena.getLobby() != null) {
                teleport(player, resolveWorld(player.method_5682(), arena), arena.getLobby());
            }
        }
        // Only the joining player is synced here.
        syncPlayer(player);
    }

    /**
     * A participant who leaves is restored at once, so they leave with their pre-match items.
     * matchHiders keeps them, so the total hider count does not shrink.
     */
    private static void onDisconnect(class_3222 player) {
        UUID id = player.method_5667();
        // A ready mark is dropped on every disconnect, so a player who left does not count toward
        // auto-start.
        ready.remove(id);
        if (!participants.contains(id)) {
            // Non-participants just lose their role entry.
            roles.remove(id);
            return;
        }
        // Removed from the live sets first, then restored so the saved inventory goes with the
        // player.
        aliveHiders.remove(id);
        participants.remove(id);
        restorePlayer(player);
        if (isSeeker(id)) {
            seekerIds.remove(id);
            MinecraftServer server = player.method_5682();
            // Seeker departures matter only in HIDE and HUNT: the last seeker leaving cancels the
            // match, and otherwise everyone hears how many seekers remain.
            if (server != null && (phase == MatchPhase.HIDE || phase == MatchPhase.HUNT)) {
                if (seekerIds.isEmpty()) {
                    endMatch(server, "§cAll seekers left — match cancelled.", true);
                } else {
                    broadcast(server, class_2561.method_43470("§cA seeker left. §7" + seekerIds.size() + " seeker(s) remain."));
                }
            }
            return;
        }
        MinecraftServer server = player.method_5682();
        // A hider leaving when it was the last untagged one during HUNT ends the round as a seeker
        // win.
        if (server != null && phase == MatchPhase.HUNT && aliveHiders.isEmpty()) {
            finishWithWinner(server, true);
        }
    }

    private static void snapshotPlayer(class_3222 player) {
        List<class_1799> items = new ArrayList<>();
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            // Copies each slot so later changes to the live inventory do not alter the saved
            // items.
            items.add(player.method_31548().method_5438(i).method_7972());
        }
        snapshots.put(player.method_5667(), new PlayerSnapshot(player.field_13974.method_14257(), items,
                player.method_19538(), player.method_37908().method_27983().method_29177().toString(),
                player.method_36454(), player.method_36455()));
    }

    private static void restorePlayer(class_3222 player) {
        PaintSyncPackets.forceUnstick(player);
        // The snapshot is removed as it is read, so a second restore finds none and only resets
        // the game mode.
        PlayerSnapshot snap = snapshots.remove(player.method_5667());
        clearInventory(player);
        if (snap != null) {
            // Bounded by both sizes, so a snapshot longer than the inventory cannot go past its
            // last slot.
            for (int i = 0; i < snap.items().size() && i < player.method_31548().method_5439(); i++) {
                class_1799 stack = snap.items().get(i);
                // A gun found in a snapshot is restored as an empty slot.
                if (stack.method_7909() == ModItems.SEEKER_GUN) {
                    stack = class_1799.field_8037;
                }
                player.method_31548().method_5447(i, stack);
            }
            // A snapshot game mode equal to the one given to eliminated hiders is swapped for the
            // one set on players who have no snapshot.
            player.method_7336(snap.gameMode() == class_1934.field_9219 ? class_1934.field_9215 : snap.gameMode());
        } else {
            player.method_7336(class_1934.field_9215);
        }
        stripSeekerGuns(player);
        player.method_31548().field_7545 = 0;
        syncInventoryAndHands(player);
        // Removes the effect added in beginAnswerCheck.
        player.method_6016(class_1294.field_5912);
        roles.put(player.method_5667(), MatchRole.NONE);
    }

    private static void stripSeekerGuns(class_3222 player) {
        // Every slot is scanned, so guns outside slot 0 are caught too.
        for (int i = 0; i < player.method_31548().method_5439(); i++) {
            if (player.method_31548().method_5438(i).method_7909() == ModItems.SEEKER_GUN) {
                player.method_31548().method_5447(i, class_1799.field_8037);
            }
        }
    }

    /**
     * The clear is followed by a resync so the client sees the empty inventory at once.
     */
    private static void clearInventory(class_3222 player) {
        player.method_31548().method_5448();
        syncInventoryAndHands(player);
    }

    private static void syncInventoryAndHands(class_3222 player) {
        // Marks the inventory dirty, resyncs both screen handlers and sends the selected slot
        // before the equipment update.
        player.method_31548().method_5431();
        player.field_7512.method_7623();
        player.field_7498.method_7623();
        player.field_13987.method_14364(new class_2735(player.method_31548().field_7545));

        // Copies of both hand stacks go into the equipment packet, which is sent to the player, to
        // everyone tracking it, and to every other online player.
        List<Pair<class_1304, class_1799>> equipment =
                List.of(
                        Pair.of(
                                class_1304.field_6173,
                                player.method_6047().method_7972()),
                        Pair.of(
                                class_1304.field_6171,
                                player.method_6079().method_7972()));
        class_2744 equipPacket =
                new class_2744(player.method_5628(), equipment);
        player.field_13987.method_14364(equipPacket);
        for (class_3222 tracker : PlayerLookup.tracking(player)) {
            tracker.field_13987.method_14364(equipPacket);
        }
        MinecraftServer server = player.method_5682();
        if (server != null) {
            for (class_3222 other : server.method_3760().method_14571()) {
                if (other == player) {
                    continue;
                }
                other.field_13987.method_14364(equipPacket);
            }
        }
    }

    private static void teleport(class_3222 player, class_3218 world, class_243 pos) {
        // A null world or an unset point makes this a no-op, e.g. when the lobby point was never
        // set.
        if (pos == null || world == null) {
            return;
        }
        player.method_14251(world, pos.field_1352, pos.field_1351, pos.field_1350, player.method_36454(), player.method_36455());
        // Velocity and fall distance are reset so the move does not carry momentum or fall damage.
        player.method_18800(0, 0, 0);
        player.field_6017 = 0;
    }

    private static class_3218 resolveWorld(MinecraftServer server, ArenaConfigState arena) {
        for (class_3218 world : server.method_3738()) {
            // Matches a loaded world by the arena's dimension id; with no match the world from
            // method_30002 is used.
            if (world.method_27983().method_29177().equals(arena.getDimension())) {
                return world;
            }
        }
        return server.method_30002();
    }

    /**
     * Offline seekers are left out, so callers may get an empty list.
     */
    private static List<class_3222> onlineSeekers(MinecraftServer server) {
        List<class_3222> list = new ArrayList<>();
        for (UUID id : seekerIds) {
            class_3222 player = server.method_3760().method_14602(id);
            if (player != null) {
                list.add(player);
            }
        }
        return list;
    }

    private static class_3222 firstOnlineSeeker(MinecraftServer server) {
        List<class_3222> list = onlineSeekers(server);
        return list.isEmpty() ? null : list.get(0);
    }

    private static List<class_3222> lobbyPlayers(MinecraftServer server) {
        List<class_3222> list = new ArrayList<>();
        for (class_3222 player : server.method_3760().method_14571()) {
            // Spectators are left out only during an active match; in the lobby every online
            // player counts.
            if (player.method_7325() && phase.isActiveMatch()) {
                continue;
            }
            list.add(player);
        }
        return list;
    }

    private static void broadcast(MinecraftServer server, class_2561 text) {
        for (class_3222 player : server.method_3760().method_14571()) {
            player.method_7353(text, false);
        }
    }

    private static void syncAll(MinecraftServer server, String message) {
        // Null keeps the previous message; an empty string clears it.
        lastMessage = message == null ? lastMessage : message;
        List<class_3222> lobby = lobbyPlayers(server);
        int readyCount = 0;
        for (class_3222 player : lobby) {
            if (ready.contains(player.method_5667())) {
                readyCount++;
            }
        }
        ArenaConfigState arena = ArenaConfigState.getGlobal(server.method_30002());
        for (class_3222 player : server.method_3760().method_14571()) {
            MatchRole role = roles.getOrDefault(player.method_5667(), MatchRole.NONE);
            // The larger of the two sets is sent as the total. For example, 4 hiders with 1 tagged
            // gives 3 alive out of 4.
            int totalHiders = Math.max(aliveHiders.size(), matchHiders.size());
            // Each player gets its own role and ready flag. The settings come from the arena, not
            // from the running round's activeMode.
            MatchPackets.sendState(player, phase, role,
                    timerTicks,
                    aliveHiders.size(),
                    totalHiders,
                    readyCount,
                    lobby.size(),
                    lastMessage,
                    arena.getMatchMode(),
                    arena.getSeekerCount(),
                    arena.isAmmoEnabled(),
                    arena.getAmmoPool(),
                    arena.getHideSeconds(),
                    arena.getHuntSeconds(),
                    arena.getResultsSeconds(),
                    ready.contains(player.method_5667()));
        }
    }

    /**
     * Builds the same payload as syncAll for a single player and skips it when the player has no
     * server.
     */
    private static void syncPlayer(class_3222 player) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }
        List<class_3222> lobby = lobbyPlayers(server);
        int readyCount = 0;
        for (class_3222 member : lobby) {
            if (ready.contains(member.method_5667())) {
                readyCount++;
            }
        }
        ArenaConfigState arena = ArenaConfigState.getGlobal(server.method_30002());
        MatchRole role = roles.getOrDefault(player.method_5667(), MatchRole.NONE);
        MatchPackets.sendState(player, phase, role, timerTicks, aliveHiders.size(),
                Math.max(aliveHiders.size(), matchHiders.size()), readyCount, lobby.size(), lastMessage,
                arena.getMatchMode(), arena.getSeekerCount(), arena.isAmmoEnabled(), arena.getAmmoPool(),
                arena.getHideSeconds(), arena.getHuntSeconds(), arena.getResultsSeconds(),
                ready.contains(player.method_5667()));
    }

    /**
     * One decimal per axis, e.g. "12.3 64.0 -5.5".
     */
    private static String formatPos(class_243 pos) {
        return String.format("%.1f %.1f %.1f", pos.field_1352, pos.field_1351, pos.field_1350);
    }

    /**
     * Pre-match state captured by snapshotPlayer; restorePlayer reads its items and game mode.
     */
    private record PlayerSnapshot(class_1934 gameMode, List<class_1799> items, class_243 pos, String dimension, float yaw, float pitch) {}
}
