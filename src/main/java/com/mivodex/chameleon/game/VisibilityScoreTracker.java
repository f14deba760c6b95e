/*
 * Accumulates points for each hider while that hider is in line of sight and inside a seeker's
 * view cone, then periodically folds them into running totals and sends a sorted leaderboard to
 * seekers. Each tick, scoreFromSeeker builds screen axes from the seeker's look vector. For each
 * hider it picks a box, checks distance and raycasts, projects the box corners to screen space,
 * and multiplies distance, centering, size, pose and exposure-time weights into points. Points
 * collect in a per-hider window pot that mergeWindowIntoTotals moves into the total, which also
 * restarts the exposure ramp. The scores map and boardCooldown are shared by tick, tickFromSeekers
 * and the finalize calls, and reset clears both.
 */
package com.mivodex.chameleon.game;

import com.mivodex.chameleon.PaintSyncPackets;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

/**
 * Hide-and-seek scoring: hiders earn points while they are on a seeker's screen (within {@link #SCORE_FOV_DEG}),
 * weighted by distance, centering, on-screen size, pose and how long they have been seen.
 */
public final class VisibilityScoreTracker {
    /**
     * Full cone angle. It is halved to 35°, so tan ≈ 0.700 scales screen coordinates and cos ≈
     * 0.819 × 0.85 ≈ 0.696 is the corner cutoff in projectBox.
     */
    public static final float SCORE_FOV_DEG = 70f;
    /**
     * Beyond this the hider earns nothing and loses 2 exposure ticks. The distance weight itself
     * already bottoms out at 16 blocks.
     */
    public static final float MAX_DIST = 48f;
    public static final int BOARD_INTERVAL_TICKS = 600; // ~30 seconds

    /**
     * Keyed by player UUID and filled lazily. Only reset removes entries, so eliminated hiders
     * stay on the board.
     */
    private final Map<UUID, HiderScore> scores = new HashMap<>();
    /**
     * Decremented once per tick or tickFromSeekers call, however many seekers are scored in it.
     */
    private int boardCooldown = BOARD_INTERVAL_TICKS;

    public void reset() {
        scores.clear();
        boardCooldown = BOARD_INTERVAL_TICKS;
    }

    /**
     * Never overwrites an existing record, so repeated calls keep accumulated points.
     */
    public void ensureHider(UUID id, String name) {
        scores.computeIfAbsent(id, k -> new HiderScore(name));
    }

    /**
     * Unknown ids are ignored. The flag is only reported on the board, and scoreFromSeeker does
     * not check it before scoring.
     */
    public void markEliminated(UUID id) {
        HiderScore s = scores.get(id);
        if (s != null) s.alive = false;
    }

    /** Call every server tick from the seeker's perspective (live points from raycasts). */
    public void tick(class_3218 world, class_3222 seeker, List<class_3222> hiders) {
        // Scores only this seeker's view and, at interval end, sends the board to this seeker
        // alone. Exposure counts calls, so this must run once per server tick.
        scoreFromSeeker(world, seeker, hiders);

        boardCooldown--;
        if (boardCooldown <= 0) {
            boardCooldown = BOARD_INTERVAL_TICKS;
            mergeWindowIntoTotals();
            pushBoard(seeker);
        }
    }

    /**
     * Awards points from every seeker's view. Accumulates on the same window pot as {@link #tick} and pushes the
     * leaderboard to all seekers each interval.
     */
    public void tickFromSeekers(List<class_3222> seekers, List<class_3222> hiders) {
        // With no seekers the countdown does not advance, so the board interval pauses.
        if (seekers == null || seekers.isEmpty()) return;
        // Seekers score independently into the same records. Two seekers seeing one hider add
        // exposure twice per call, and a seeker that cannot see the hider can decay exposure
        // another seeker raised.
        for (class_3222 s : seekers) {
            if (s == null || s.method_51469() == null) continue;
            scoreFromSeeker(s.method_51469(), s, hiders);
        }
        boardCooldown--;
        if (boardCooldown <= 0) {
            boardCooldown = BOARD_INTERVAL_TICKS;
            mergeWindowIntoTotals();
            pushBoardToAll(seekers);
        }
    }

    private void scoreFromSeeker(class_3218 world, class_3222 seeker, List<class_3222> hiders) {
        // A dead or spectating seeker changes nothing, not even exposure decay.
        if (seeker == null || !seeker.method_5805() || seeker.method_7325()) return;
        class_243 eye = seeker.method_33571();
        class_243 look = seeker.method_5828(1f);
        class_243 right = look.method_1036(new class_243(0, 1, 0));
        // When looking nearly straight up or down, look × world-up collapses, with squared length
        // under 1e-6, so world X is crossed instead.
        if (right.method_1027() < 1.0e-6) right = look.method_1036(new class_243(1, 0, 0));
        right = right.method_1029();
        // right × look gives a screen-up axis. For a level look it is world +Y, so projected y
        // grows upward.
        class_243 up = right.method_1036(look).method_1029();
        float tanHalf = (float) Math.tan((float) Math.toRadians(SCORE_FOV_DEG * 0.5f));
        float cosHalf = (float) Math.cos((float) Math.toRadians(SCORE_FOV_DEG * 0.5f));

        for (class_3222 hider : hiders) {
            if (hider == null || hider == seeker) continue;
            HiderScore rec = scores.computeIfAbsent(hider.method_5667(), k -> new HiderScore(hider.method_5477().getString()));
            // Refreshed every tick so the board shows the current name.
            rec.name = hider.method_5477().getString();
            // A spectating hider is marked not alive and decays 2 exposure ticks. Its earned
            // points remain.
            if (hider.method_7325()) {
                rec.alive = false;
                rec.exposureTicks = Math.max(0, rec.exposureTicks - 2);
                continue;
            }
            class_238 box = getHiderBox(hider);
            class_243 boxCenter = box.method_1005();
            double dist = eye.method_1022(boxCenter);
            // Out of range, or closer than 0.1, costs 2 exposure ticks, the same as a blocked
            // view. Being merely off-screen below costs only 1.
            if (dist > MAX_DIST || dist < 0.1) {
                rec.exposureTicks = Math.max(0, rec.exposureTicks - 2);
                continue;
            }
            if (!hasLineOfSight(world, seeker, eye, box)) {
                rec.exposureTicks = Math.max(0, rec.exposureTicks - 2);
                continue;
            }
            // Projection runs only after the raycasts pass, so a hider behind a wall never scores
            // even inside the cone.
            ScreenProjection proj = projectBox(box, eye, look, right, up, tanHalf, cosHalf);
            if (!proj.visible) {
                rec.exposureTicks = Math.max(0, rec.exposureTicks - 1);
                continue;
            }

            // wasSeen persists across merges and keeps the hider listed even at zero points. The
            // last screen center is sent with the board.
            rec.wasSeen = true;
            rec.lastNdcX = proj.centerX;
            rec.lastNdcY = proj.centerY;
            rec.exposureTicks++;
            rec.totalSeenTicks++;

            // Reward: closer + more centered + visible area + pose, scaled by how long they've been seen.
            double near = 1.0 - class_3532.method_15350(dist / 16.0, 0.0, 1.0);
            // At 8 blocks near = 1 − 8/16 = 0.5, so wNear = 0.2 + 0.8·0.25 = 0.4. At 16 blocks or
            // more it floors at 0.2.
            double wNear = 0.2 + 0.8 * (near * near);
            double centerR = Math.sqrt(proj.centerX * proj.centerX + proj.centerY * proj.centerY);
            // centerR is in half-screen units. The weight is 1.0 at dead center and falls to 0.35
            // once centerR reaches about 1.18.
            double wCenter = 0.35 + 0.65 * class_3532.method_15350(1.0 - centerR * 0.85, 0.0, 1.0);
            double areaProxy = proj.width * proj.height;
            // The area is clamped first, so a tiny box still gets sqrt(0.002)·2.2 ≈ 0.098 and
            // wSize ≈ 0.32. Any area of about 0.207 or more gives full weight.
            double areaNorm = class_3532.method_15350(areaProxy, 0.002, 1.5);
            double wSize = 0.25 + 0.75 * class_3532.method_15350(Math.sqrt(areaNorm) * 2.2, 0.0, 1.0);
            double poseMul = poseHideBonus(PaintSyncPackets.getPose(hider.method_5667()));
            double exposureSecs = rec.exposureTicks / 20.0;
            // Starts at 0.5 and climbs 0.55 per second of exposure, capping at 3.0 after about 91
            // ticks. Each merge zeros exposure, so the ramp restarts every interval.
            double wTime = class_3532.method_15350(0.5 + exposureSecs * 0.55, 0.5, 3.0);
            // Example: at 8 blocks, dead center, area 0.1, no pose bonus and 20 ticks seen,
            // 2.2·0.4·1.0·0.772·1.0·1.05 ≈ 0.71 points this tick.
            double pts = 2.2 * wNear * wCenter * wSize * poseMul * wTime;
            // Every visible tick earns at least 0.05, so 20 barely-visible ticks still add one
            // point.
            rec.windowPoints += Math.max(0.05, pts);
        }
    }

    /**
     * Zeros exposure for every hider, seen or not.
     */
    private void mergeWindowIntoTotals() {
        for (HiderScore rec : scores.values()) {
            rec.totalPoints += rec.windowPoints;
            rec.windowPoints = 0;
            rec.exposureTicks = 0;
        }
    }

    /**
     * Merges outside the countdown so the final board includes the current window. The countdown
     * itself is left as is.
     */
    public void finalizeAndPush(class_3222 seeker) {
        mergeWindowIntoTotals();
        pushBoard(seeker);
    }

    public void finalizeAndPushAll(List<class_3222> seekers) {
        mergeWindowIntoTotals();
        pushBoardToAll(seekers);
    }

    public void pushBoardToAll(List<class_3222> seekers) {
        if (seekers == null) return;
        for (class_3222 s : seekers) {
            if (s != null) pushBoard(s);
        }
    }

    public void pushBoard(class_3222 seeker) {
        List<MatchPackets.BoardEntry> entries = new ArrayList<>();
        for (Map.Entry<UUID, HiderScore> e : scores.entrySet()) {
            HiderScore s = e.getValue();
            // Adds the unmerged window so mid-interval pushes are current. For example, 3.4 + 1.2
            // displays as 5.
            int display = (int) Math.round(s.totalPoints + s.windowPoints);
            // Never-seen hiders that round below one point are left off.
            if (!s.wasSeen && display < 1) continue;
            entries.add(new MatchPackets.BoardEntry(
                e.getKey(), s.name, display, s.alive, s.lastNdcX, s.lastNdcY, s.wasSeen));
        }
        // Highest first. The sort is stable, so ties follow the map's iteration order.
        entries.sort(Comparator.comparingInt(MatchPackets.BoardEntry::points).reversed());
        MatchPackets.sendLeaderboard(seeker, entries);
    }

    /**
     * Substrings are tested in order on the lowercased name, so a pose containing both "lay" and
     * "sit" gets 1.35. Null or blank gives no bonus.
     */
    private static double poseHideBonus(String pose) {
        if (pose == null || pose.isBlank()) return 1.0;
        String p = pose.toLowerCase(Locale.ROOT);
        if (p.contains("lay") || p.contains("x_pos") || p.contains("xpos")) return 1.35;
        if (p.contains("sit")) return 1.15;
        if (p.contains("tree") || p.contains("fork")) return 1.1;
        return 1.0;
    }

    private static class_238 getHiderBox(class_3222 hider) {
        // A stuck hider is scored with a synthetic 0.7 × 1.8 box at the stick point, pushed 0.4
        // blocks out along the stuck face, instead of its own bounding box.
        PaintSyncPackets.StickRecord stick = PaintSyncPackets.getStickRecord(hider.method_5667());
        if (stick != null && stick.stuck()) {
            double x = stick.x(), y = stick.y(), z = stick.z();
            class_2350 facing = class_2350.method_10143(stick.faceId());
            // An unresolved face id falls back to one fixed direction.
            if (facing == null) facing = class_2350.field_11043;
            class_243 out = class_243.method_24954(facing.method_10163()).method_1021(0.4);
            x += out.field_1352;
            y += out.field_1351;
            z += out.field_1350;
            return new class_238(x - 0.35, y, z - 0.35, x + 0.35, y + 1.8, z + 0.35);
        }
        return hider.method_5829();
    }

    private static boolean hasLineOfSight(class_3218 world, class_3222 seeker, class_243 eye, class_238 box) {
        // Seven samples: 0.1 under the top, the center, 0.35 above the bottom, and the middle of
        // each vertical side inset 0.05.
        class_243[] samples = new class_243[] {
            new class_243(box.method_1005().field_1352, box.field_1325 - 0.1, box.method_1005().field_1350),
            box.method_1005(),
            new class_243(box.method_1005().field_1352, box.field_1322 + 0.35, box.method_1005().field_1350),
            new class_243(box.field_1323 + 0.05, box.method_1005().field_1351, box.method_1005().field_1350),
            new class_243(box.field_1320 - 0.05, box.method_1005().field_1351, box.method_1005().field_1350),
            new class_243(box.method_1005().field_1352, box.method_1005().field_1351, box.field_1321 + 0.05),
            new class_243(box.method_1005().field_1352, box.method_1005().field_1351, box.field_1324 - 0.05),
        };
        for (class_243 sample : samples) {
            // Rays test block collision shapes and ignore fluids, so water alone never blocks
            // sight.
            class_3965 hit = world.method_17742(new class_3959(
                eye, sample,
                class_3959.class_3960.field_17558,
                class_3959.class_242.field_1348,
                seeker
            ));
            // Squared distances are compared, so the 0.15 slack is in squared units: for a sample
            // 10 blocks away, a hit at about 9.99 blocks still passes. The first passing sample
            // ends the search.
            if (hit.method_17783() == class_239.class_240.field_1333 || hit.method_17784().method_1025(eye) >= sample.method_1025(eye) - 0.15) {
                return true;
            }
        }
        return false;
    }

    /**
     * Projects all eight corners into screen space and returns the bounds of those inside an
     * enlarged cone, or a hidden result if there are none.
     */
    private static ScreenProjection projectBox(
        class_238 box,
        class_243 eye,
        class_243 look,
        class_243 right,
        class_243 up,
        float tanHalfFovY,
        float cosHalfFov
    ) {
        double minX = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;
        int visibleCorners = 0;
        double[] xs = new double[] { box.field_1323, box.field_1320 };
        double[] ys = new double[] { box.field_1322, box.field_1325 };
        double[] zs = new double[] { box.field_1321, box.field_1324 };
        for (double x : xs) {
            for (double y : ys) {
                for (double z : zs) {
                    class_243 to = new class_243(x, y, z).method_1020(eye);
                    double len = to.method_1033();
                    // A corner at the eye has no direction and is skipped.
                    if (len < 1.0e-4) continue;
                    to = to.method_1021(1.0 / len);
                    double forward = look.method_1026(to);
                    // Drops corners more than about 46° off axis or behind the seeker before
                    // dividing by forward.
                    if (forward < cosHalfFov * 0.85 || forward <= 1.0e-4) continue;
                    // ±1 is the 70° cone edge. For example, a corner 20° to the side gives
                    // tan20/tan35 ≈ 0.52.
                    double sx = right.method_1026(to) / (forward * tanHalfFovY);
                    double sy = up.method_1026(to) / (forward * tanHalfFovY);
                    // Accepts up to 1.35 half-screens, a margin past the nominal edge.
                    if (Math.abs(sx) > 1.35 || Math.abs(sy) > 1.35) continue;
                    visibleCorners++;
                    minX = Math.min(minX, sx);
                    maxX = Math.max(maxX, sx);
                    minY = Math.min(minY, sy);
                    maxY = Math.max(maxY, sy);
                }
            }
        }
        // Only accepted corners set the bounds, so a box cut by the cone edge gets a smaller size
        // and a shifted center.
        if (visibleCorners == 0) return ScreenProjection.hidden();
        float cx = (float) ((minX + maxX) * 0.5);
        float cy = (float) ((minY + maxY) * 0.5);
        // Clamped so even one visible corner gives a nonzero area.
        float w = (float) class_3532.method_15350(maxX - minX, 0.02, 2.0);
        float h = (float) class_3532.method_15350(maxY - minY, 0.02, 2.0);
        return new ScreenProjection(true, cx, cy, w, h);
    }

    private record ScreenProjection(boolean visible, float centerX, float centerY, float width, float height) {
        static ScreenProjection hidden() {
            return new ScreenProjection(false, 0f, 0f, 0f, 0f);
        }
    }

    /**
     * Owned by the scores map. windowPoints and exposureTicks reset at each merge, while the
     * totals and wasSeen persist until reset.
     */
    private static final class HiderScore {
        String name;
        double totalPoints;
        double windowPoints;
        int exposureTicks;
        int totalSeenTicks;
        boolean alive = true;
        boolean wasSeen;
        float lastNdcX;
        float lastNdcY;

        HiderScore(String name) {
            this.name = name;
        }
    }
}
