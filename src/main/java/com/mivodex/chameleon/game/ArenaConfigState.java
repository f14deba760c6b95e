/*
 * Stores the hide-and-seek arena setup as saved world data: five named points, the dimension they
 * belong to, the phase durations, the seeker count, the match mode and the ammo settings. get and
 * getGlobal fetch or create the single instance through the world's persistent state storage, and
 * fromNbt and method_75 convert it from and to NBT. Setters call method_80 after changing a value
 * so the change is saved. The numeric setters clamp their input and return a notice string only
 * when they had to clamp. isInsideBounds and clampInside test and constrain positions on X and Z
 * against the corner box shrunk by BOUND_INSET.
 */
package com.mivodex.chameleon.game;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2489;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_3218;

public class ArenaConfigState extends class_18 {
    /**
     * This is the save entry name that get reads and creates; data saved under any other name is
     * not found.
     */
    public static final String KEY = "mivodex_chameleon_arena";

    public static final int DEFAULT_HIDE_SECONDS = 30;
    public static final int DEFAULT_HUNT_SECONDS = 300;
    public static final int DEFAULT_RESULTS_SECONDS = 20;
    public static final int DEFAULT_SEEKER_COUNT = 1;
    public static final int DEFAULT_AMMO_POOL = 5;

    /**
     * These limits apply both to setter input and to values read from NBT, so even stored
     * durations and counts always end up inside them.
     */
    public static final int MIN_SECONDS = 5;
    public static final int MAX_SECONDS = 3600;
    public static final int MIN_SEEKERS = 1;
    public static final int MAX_SEEKERS = 8;
    private static final int MIN_AMMO = 1;
    private static final int MAX_AMMO = 99;

    private class_2960 dimension = class_1937.field_25179.method_29177();
    private class_243 lobby;
    private class_243 seekerRoom;
    private class_243 hiderSpawn;
    private class_243 corner1;
    private class_243 corner2;

    private int hideSeconds = DEFAULT_HIDE_SECONDS;
    private int huntSeconds = DEFAULT_HUNT_SECONDS;
    private int resultsSeconds = DEFAULT_RESULTS_SECONDS;

    private int seekerCount = DEFAULT_SEEKER_COUNT;
    private MatchMode matchMode = MatchMode.NORMAL;
    private boolean ammoEnabled = false;
    private int ammoPool = DEFAULT_AMMO_POOL;

    /**
     * The distance trimmed from every side of the corner box in xzBounds.
     */
    public static final double BOUND_INSET = 2.0;

    public static ArenaConfigState get(class_3218 world) {
        return world.method_17983().method_17924(ArenaConfigState::fromNbt, ArenaConfigState::new, KEY);
    }

    /**
     * Always resolves the overworld's storage, so callers in any dimension see and edit the same
     * configuration.
     */
    public static ArenaConfigState getGlobal(class_3218 anyWorld) {
        class_3218 overworld = anyWorld.method_8503().method_30002();
        return get(overworld);
    }

    /**
     * Missing keys keep the field defaults, and absent point keys stay null. Stored numbers are
     * clamped, and an unrecognised matchMode string leaves NORMAL in place.
     */
    public static ArenaConfigState fromNbt(class_2487 nbt) {
        ArenaConfigState state = new ArenaConfigState();
        if (nbt.method_10545("dimension")) {
            state.dimension = new class_2960(nbt.method_10558("dimension"));
        }
        state.lobby = readVec(nbt, "lobby");
        state.seekerRoom = readVec(nbt, "seeker");
        state.hiderSpawn = readVec(nbt, "hider");
        state.corner1 = readVec(nbt, "corner1");
        state.corner2 = readVec(nbt, "corner2");
        if (nbt.method_10545("hideSeconds")) state.hideSeconds = clampSeconds(nbt.method_10550("hideSeconds"));
        if (nbt.method_10545("huntSeconds")) state.huntSeconds = clampSeconds(nbt.method_10550("huntSeconds"));
        if (nbt.method_10545("resultsSeconds")) state.resultsSeconds = clampSeconds(nbt.method_10550("resultsSeconds"));
        if (nbt.method_10545("seekerCount")) state.seekerCount = clampSeekers(nbt.method_10550("seekerCount"));
        if (nbt.method_10545("matchMode")) {
            MatchMode parsed = MatchMode.fromString(nbt.method_10558("matchMode"));
            if (parsed != null) state.matchMode = parsed;
        }
        if (nbt.method_10545("ammoEnabled")) state.ammoEnabled = nbt.method_10577("ammoEnabled");
        if (nbt.method_10545("ammoPool")) state.ammoPool = clampAmmo(nbt.method_10550("ammoPool"));
        return state;
    }

    @Override
    public class_2487 method_75(class_2487 nbt) {
        // Null points are skipped by writeVec, so they load back as null through readVec.
        nbt.method_10582("dimension", dimension.toString());
        writeVec(nbt, "lobby", lobby);
        writeVec(nbt, "seeker", seekerRoom);
        writeVec(nbt, "hider", hiderSpawn);
        writeVec(nbt, "corner1", corner1);
        writeVec(nbt, "corner2", corner2);
        nbt.method_10569("hideSeconds", hideSeconds);
        nbt.method_10569("huntSeconds", huntSeconds);
        nbt.method_10569("resultsSeconds", resultsSeconds);
        nbt.method_10569("seekerCount", seekerCount);
        nbt.method_10582("matchMode", matchMode.name());
        nbt.method_10556("ammoEnabled", ammoEnabled);
        nbt.method_10569("ammoPool", ammoPool);
        return nbt;
    }

    public boolean isReadyToStart() {
        return lobby != null && seekerRoom != null && hiderSpawn != null && corner1 != null && corner2 != null;
    }

    /**
     * Returns the names of unset points, separated by spaces in a fixed order, such as "hider
     * corner2"; the result is empty once all are set.
     */
    public String missingPointsSummary() {
        StringBuilder sb = new StringBuilder();
        if (lobby == null) sb.append("lobby ");
        if (seekerRoom == null) sb.append("seeker ");
        if (hiderSpawn == null) sb.append("hider ");
        if (corner1 == null) sb.append("corner1 ");
        if (corner2 == null) sb.append("corner2 ");
        return sb.toString().trim();
    }

    /**
     * An unknown name throws before any field changes. Every successful call also sets the stored
     * dimension to the given world, so the dimension always reflects whichever point was set last.
     */
    public void setPoint(String name, class_3218 world, class_243 pos) {
        switch (name) {
            case "lobby" -> lobby = pos;
            case "seeker" -> seekerRoom = pos;
            case "hider" -> hiderSpawn = pos;
            case "corner1" -> corner1 = pos;
            case "corner2" -> corner2 = pos;
            default -> throw new IllegalArgumentException("Unknown point: " + name);
        }
        dimension = world.method_27983().method_29177();
        method_80();
    }

    public class_2960 getDimension() { return dimension; }
    public class_243 getLobby() { return lobby; }
    public class_243 getSeekerRoom() { return seekerRoom; }
    public class_243 getHiderSpawn() { return hiderSpawn; }
    public class_243 getCorner1() { return corner1; }
    public class_243 getCorner2() { return corner2; }

    public int getHideSeconds() { return hideSeconds; }
    public int getHuntSeconds() { return huntSeconds; }
    public int getResultsSeconds() { return resultsSeconds; }
    public int getSeekerCount() { return seekerCount; }
    public MatchMode getMatchMode() { return matchMode; }
    public boolean isAmmoEnabled() { return ammoEnabled; }
    public int getAmmoPool() { return ammoPool; }

    /**
     * Converts seconds to game ticks at 20 per second; for example, the default 30-second hide
     * phase is 600 ticks.
     */
    public int getHideTicks() { return hideSeconds * 20; }
    public int getHuntTicks() { return huntSeconds * 20; }
    public int getResultsTicks() { return resultsSeconds * 20; }

    /**
     * Stores the clamped value even when the input is out of range: a request for 12 saves 8 and
     * returns "Clamped to 8 (allowed 1-8)", while in-range input returns null.
     */
    public String setSeekerCount(int count) {
        int clamped = clampSeekers(count);
        this.seekerCount = clamped;
        method_80();
        if (clamped != count) {
            return "Clamped to " + clamped + " (allowed " + MIN_SEEKERS + "-" + MAX_SEEKERS + ")";
        }
        return null;
    }

    public void setMatchMode(MatchMode mode) {
        // A null mode falls back to NORMAL instead of being stored.
        this.matchMode = mode == null ? MatchMode.NORMAL : mode;
        method_80();
    }

    public void setAmmoOff() {
        this.ammoEnabled = false;
        method_80();
    }

    /**
     * Setting a pool always turns ammo on, even when the requested size had to be clamped; 0
     * becomes 1.
     */
    public String setAmmoPool(int pool) {
        int clamped = clampAmmo(pool);
        this.ammoEnabled = true;
        this.ammoPool = clamped;
        method_80();
        if (clamped != pool) {
            return "Clamped to " + clamped + " (allowed " + MIN_AMMO + "-" + MAX_AMMO + ")";
        }
        return null;
    }

    /**
     * Phase names match regardless of case. An unknown phase returns an error string and changes
     * or dirties nothing. A known phase stores the clamped value, so 2 seconds is saved as 5 along
     * with a clamp notice.
     */
    public String setTimeSeconds(String phase, int seconds) {
        int clamped = clampSeconds(seconds);
        switch (phase.toLowerCase()) {
            case "hide" -> hideSeconds = clamped;
            case "hunt" -> huntSeconds = clamped;
            case "results" -> resultsSeconds = clamped;
            default -> {
                return "Unknown phase. Use hide|hunt|results";
            }
        }
        method_80();
        if (clamped != seconds) {
            return "Clamped to " + clamped + "s (allowed " + MIN_SECONDS + "-" + MAX_SECONDS + ")";
        }
        return null;
    }

    private static int clampSeconds(int seconds) {
        return Math.max(MIN_SECONDS, Math.min(MAX_SECONDS, seconds));
    }

    private static int clampSeekers(int count) {
        return Math.max(MIN_SEEKERS, Math.min(MAX_SEEKERS, count));
    }

    private static int clampAmmo(int pool) {
        return Math.max(MIN_AMMO, Math.min(MAX_AMMO, pool));
    }

    public boolean isInsideBounds(class_243 pos) {
        // Without both corners, every position counts as inside. The edges are inclusive, and
        // height is ignored.
        if (corner1 == null || corner2 == null) {
            return true;
        }
        double[] xz = xzBounds();
        return pos.field_1352 >= xz[0] && pos.field_1352 <= xz[1]
            && pos.field_1350 >= xz[2] && pos.field_1350 <= xz[3];
    }

    public class_243 clampInside(class_243 pos) {
        // Only X and Z are clamped; Y passes through unchanged.
        if (corner1 == null || corner2 == null) {
            return pos;
        }
        double[] xz = xzBounds();
        return new class_243(
            Math.max(xz[0], Math.min(xz[1], pos.field_1352)),
            pos.field_1351,
            Math.max(xz[2], Math.min(xz[3], pos.field_1350))
        );
    }

    private double[] xzBounds() {
        double minX = Math.min(corner1.field_1352, corner2.field_1352) + BOUND_INSET;
        double maxX = Math.max(corner1.field_1352, corner2.field_1352) - BOUND_INSET;
        double minZ = Math.min(corner1.field_1350, corner2.field_1350) + BOUND_INSET;
        double maxZ = Math.max(corner1.field_1350, corner2.field_1350) - BOUND_INSET;
        // On a side shorter than twice the inset, min ends up above max, so both collapse to the
        // midpoint. For example, corners at x 10 and 12 give 12 and 10, and the only allowed X
        // becomes 11.
        if (minX > maxX) {
            double mid = (minX + maxX) * 0.5;
            minX = mid;
            maxX = mid;
        }
        if (minZ > maxZ) {
            double mid = (minZ + maxZ) * 0.5;
            minZ = mid;
            maxZ = mid;
        }
        return new double[] { minX, maxX, minZ, maxZ };
    }

    private static class_243 readVec(class_2487 nbt, String key) {
        if (!nbt.method_10545(key)) {
            return null;
        }
        // 6 is the NBT double tag type
        class_2499 list = nbt.method_10554(key, 6);
        // A list with fewer than three entries is treated as an unset point.
        if (list.size() < 3) {
            return null;
        }
        return new class_243(list.method_10611(0), list.method_10611(1), list.method_10611(2));
    }

    private static void writeVec(class_2487 nbt, String key, class_243 vec) {
        if (vec == null) {
            return;
        }
        class_2499 list = new class_2499();
        list.add(class_2489.method_23241(vec.field_1352));
        list.add(class_2489.method_23241(vec.field_1351));
        list.add(class_2489.method_23241(vec.field_1350));
        nbt.method_10566(key, list);
    }
}
