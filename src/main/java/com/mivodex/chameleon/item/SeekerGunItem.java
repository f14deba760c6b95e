/*
 * Fires a server-validated hitscan shot: the client just reports success, while the server checks
 * match phase, seeker permission, ammo and cooldown first. The shot raycasts blocks up to RANGE,
 * then picks the nearest player whose enlarged combat box the shortened segment crosses. That hit
 * goes to MatchManager, or outside a match the target is made a spectator directly. Trail, splash
 * and sounds follow, then the cooldown is set and, during the hunt, MatchManager reports remaining
 * ammo for the action-bar message.
 */
package com.mivodex.chameleon.item;

import com.mivodex.chameleon.PaintSyncPackets;
import com.mivodex.chameleon.game.MatchManager;
import com.mivodex.chameleon.game.MatchPhase;

import java.util.Optional;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2390;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3965;

import org.joml.Vector3f;

/**
 * Paintball gun for the seeker. Right-click (use) to fire along crosshair.
 * The shot is a hitscan drawn as a paint trail; the server validates the hit and eliminates hiders.
 */
public class SeekerGunItem extends class_1792 {
    /**
     * Also the shot length used when the block raycast misses.
     */
    public static final float RANGE = 48f;
    public static final int COOLDOWN_TICKS = 12; // ~0.6s between shots

    /** Rainbow-ish paint colours, cycled along the trail and splash. */
    private static final class_2390[] PAINT_COLORS = new class_2390[]{
        new class_2390(new Vector3f(1f, 0.2f, 0.35f), 1.2f),
        new class_2390(new Vector3f(0.2f, 0.75f, 1f), 1.2f),
        new class_2390(new Vector3f(1f, 0.85f, 0.15f), 1.2f),
        new class_2390(new Vector3f(0.4f, 1f, 0.35f), 1.2f),
        new class_2390(new Vector3f(0.85f, 0.35f, 1f), 1.2f),
        new class_2390(new Vector3f(1f, 0.55f, 0.1f), 1.2f),
    };

    public SeekerGunItem(class_1792.class_1793 settings) {
        super(settings);
    }

    /**
     * Checks run in order: client side, server player, permission, HUNT ammo, then cooldown. Each
     * early failure returns before cooldown or ammo is touched.
     */
    @Override
    public class_1271<class_1799> method_7836(class_1937 world, class_1657 user, class_1268 hand) {
        class_1799 stack = user.method_5998(hand);
        // Returning success on the client swings the hand. All game logic stays on the server.
        if (world.field_9236) {
            return class_1271.method_29237(stack, true);
        }
        if (!(user instanceof class_3222 shooter) || !(world instanceof class_3218 serverWorld)) {
            return class_1271.method_22430(stack);
        }

        MatchPhase phase = MatchManager.getPhase();
        // Outside these phases anyone may fire with no ammo limit, and a hit eliminates directly
        // in eliminate().
        boolean matchActive = phase == MatchPhase.HIDE || phase == MatchPhase.HUNT || phase == MatchPhase.RESULTS;
        if (matchActive && !MatchManager.canUseSeekerGun(shooter.method_5667())) {
            shooter.method_7353(class_2561.method_43470("§cYou can only fire during the hunt as the seeker."), true);
            return class_1271.method_22431(stack);
        }
        if (matchActive && phase == MatchPhase.HUNT && !MatchManager.canFireGun(shooter)) {
            shooter.method_7353(class_2561.method_43470("§cOut of ammo!"), true);
            return class_1271.method_22431(stack);
        }
        // Checked after permission and ammo, so an out-of-ammo shooter sees that message even
        // while cooling down.
        if (shooter.method_7357().method_7904(this)) {
            return class_1271.method_22431(stack);
        }

        class_243 start = shooter.method_33571();
        class_243 look = shooter.method_5828(1f);
        class_243 maxEnd = start.method_1019(look.method_1021(RANGE));

        class_3965 blockHit = serverWorld.method_17742(new class_3959(
            start, maxEnd,
            class_3959.class_3960.field_17558,
            class_3959.class_242.field_1348,
            shooter
        ));

        // A miss keeps the full range. Otherwise the shot is cut at the block hit, so players
        // behind the wall cannot be hit.
        double blockDist = blockHit.method_17783() == class_239.class_240.field_1333
            ? RANGE
            : start.method_1022(blockHit.method_17784());
        class_243 end = start.method_1019(look.method_1021(blockDist));

        class_3222 hitPlayer = findPlayerHit(serverWorld, shooter, start, end);
        boolean eliminated = false;
        class_243 impact = end;
        if (hitPlayer != null) {
            // The impact is the shot point closest to the target's box center, not the box entry
            // point.
            impact = closestPointOnSegment(start, end, PaintSyncPackets.getCombatBox(hitPlayer).method_1005());
            if (impact.method_1022(start) > blockDist) {
                hitPlayer = null;
                impact = end;
            } else {
                eliminated = eliminate(serverWorld, shooter, hitPlayer, matchActive);
            }
        }

        spawnPaintTrail(serverWorld, start, impact);
        spawnPaintSplash(serverWorld, impact, eliminated);
        playShotSounds(serverWorld, shooter, impact, eliminated);

        // Set after every fired shot, hit or miss.
        shooter.method_7357().method_7906(this, COOLDOWN_TICKS);

        if (matchActive && phase == MatchPhase.HUNT) {
            // Only HUNT shots consume ammo here. A non-negative result drives the ammo message;
            // otherwise only a hit names the target.
            int ammoLeft = MatchManager.onShotResolved(shooter, eliminated);
            if (ammoLeft >= 0) {
                shooter.method_7353(class_2561.method_43470(eliminated ? "§aHIT! §7Ammo §f" + ammoLeft : "§7Miss — ammo §f" + ammoLeft), true);
            } else if (eliminated && hitPlayer != null) {
                shooter.method_7353(class_2561.method_43470("§a§lHIT! §f" + hitPlayer.method_5477().getString()), true);
            }
        } else if (eliminated && hitPlayer != null) {
            shooter.method_7353(class_2561.method_43470("§a§lHIT! §f" + hitPlayer.method_5477().getString()), true);
        }

        return class_1271.method_22427(stack);
    }

    /**
     * The search box, which spans the segment plus 1.25 blocks, is a cheap overlap filter before
     * the exact clip. The player with the nearest entry point, compared by squared distance, wins.
     */
    private static class_3222 findPlayerHit(class_3218 world, class_3222 shooter, class_243 start, class_243 end) {
        class_3222 best = null;
        double bestDist = Double.MAX_VALUE;
        class_238 search = new class_238(start, end).method_1014(1.25);
        for (class_3222 other : world.method_18456()) {
            if (other == shooter || other.method_7325() || !other.method_5805()) continue;
            // Growing each combat box by 0.2 blocks makes hits slightly forgiving.
            class_238 hitBox = PaintSyncPackets.getCombatBox(other).method_1014(0.2);
            if (!hitBox.method_994(search)) continue;
            Optional<class_243> clip = hitBox.method_992(start, end);
            if (clip.isEmpty()) continue;
            double dist = start.method_1025(clip.get());
            if (dist < bestDist) {
                bestDist = dist;
                best = other;
            }
        }
        return best;
    }

    /**
     * A target already spectating counts as no hit. In a match the result comes from
     * MatchManager.onSeekerHit.
     */
    private static boolean eliminate(class_3218 world, class_3222 shooter, class_3222 target, boolean matchActive) {
        if (target.method_7325()) return false;
        if (matchActive) {
            return MatchManager.onSeekerHit(shooter, target);
        }
        // Releases the target from any surface before switching it to spectator.
        PaintSyncPackets.forceUnstick(target);
        target.method_7336(class_1934.field_9219);
        target.method_7353(class_2561.method_43470("§c§lELIMINATED §fby " + shooter.method_5477().getString()), false);
        world.method_43128(null, target.method_23317(), target.method_23318(), target.method_23321(),
            class_3417.field_15115, class_3419.field_15248, 1f, 0.8f);
        return true;
    }

    private static void spawnPaintTrail(class_3218 world, class_243 start, class_243 end) {
        double dist = start.method_1022(end);
        // Four particles per block, clamped to 4..96 steps: 10 blocks gives 40 steps and 41
        // particles, and 48 blocks is capped at 96 steps. Colours cycle through the palette.
        int steps = class_3532.method_15340((int) (dist * 4), 4, 96);
        for (int i = 0; i <= steps; i++) {
            double t = (double) i / steps;
            double x = class_3532.method_16436(t, start.field_1352, end.field_1352);
            double y = class_3532.method_16436(t, start.field_1351, end.field_1351);
            double z = class_3532.method_16436(t, start.field_1350, end.field_1350);
            class_2390 color = PAINT_COLORS[i % PAINT_COLORS.length];
            world.method_14199(color, x, y, z, 1, 0.02, 0.02, 0.02, 0);
        }
    }

    private static void spawnPaintSplash(class_3218 world, class_243 pos, boolean hitPlayer) {
        // A player hit gets 48 larger particles; anything else gets 18 smaller ones.
        int count = hitPlayer ? 48 : 18;
        float size = hitPlayer ? 1.6f : 1.1f;
        for (int i = 0; i < count; i++) {
            class_2390 color = PAINT_COLORS[i % PAINT_COLORS.length];
            class_2390 splash = new class_2390(color.method_33119(), size);
            // Each offset is uniform within ±0.3 blocks of the impact.
            double ox = (world.field_9229.method_43058() - 0.5) * 0.6;
            double oy = (world.field_9229.method_43058() - 0.5) * 0.6;
            double oz = (world.field_9229.method_43058() - 0.5) * 0.6;
            world.method_14199(splash, pos.field_1352 + ox, pos.field_1351 + oy, pos.field_1350 + oz, 1, 0.15, 0.15, 0.15, 0.02);
        }
    }

    /**
     * Two sounds play at the shooter and one at the impact, pitched higher for a hit. A hit adds a
     * fourth sound at the impact.
     */
    private static void playShotSounds(class_3218 world, class_3222 shooter, class_243 impact, boolean hit) {
        world.method_43128(null, shooter.method_23317(), shooter.method_23318(), shooter.method_23321(),
            class_3417.field_14917, class_3419.field_15248, 0.55f, 1.4f);
        world.method_43128(null, shooter.method_23317(), shooter.method_23318(), shooter.method_23321(),
            class_3417.field_14873, class_3419.field_15248, 0.9f, 0.6f);
        world.method_43128(null, impact.field_1352, impact.field_1351, impact.field_1350,
            class_3417.field_14640, class_3419.field_15248, 0.8f, hit ? 1.3f : 0.9f);
        if (hit) {
            world.method_43128(null, impact.field_1352, impact.field_1351, impact.field_1350,
                class_3417.field_14627, class_3419.field_15248, 1f, 1.5f);
        }
    }

    /**
     * Projects p onto ab and clamps t to 0..1: a=(0,0,0), b=(10,0,0), p=(4,3,0) gives t=40/100=0.4
     * and the point (4,0,0). A zero-length segment returns a.
     */
    private static class_243 closestPointOnSegment(class_243 a, class_243 b, class_243 p) {
        class_243 ab = b.method_1020(a);
        double len2 = ab.method_1027();
        if (len2 < 1.0e-8) return a;
        double t = class_3532.method_15350(p.method_1020(a).method_1026(ab) / len2, 0.0, 1.0);
        return a.method_1019(ab.method_1021(t));
    }

    public static boolean isGun(class_1799 stack) {
        // Null and empty stacks are never guns.
        return stack != null && !stack.method_7960() && stack.method_7909() instanceof SeekerGunItem;
    }

    public static boolean isHoldingGun(class_1297 entity) {
        if (entity instanceof class_1657 player) {
            // Either hand counts; non-player entities never do.
            return isGun(player.method_6047()) || isGun(player.method_6079());
        }
        return false;
    }
}
