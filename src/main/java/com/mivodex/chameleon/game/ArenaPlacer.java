/*
 * Stamps the bundled arena structure template into the world around the calling player and lifts
 * them one block. It then returns a message telling them which coloured floors go with each
 * /chameleon set point. If the template is missing or placement fails, it returns a red message
 * instead and the player is not moved.
 */
package com.mivodex.chameleon.game;

import com.mivodex.chameleon.ChameleonMod;

import java.util.Optional;

import net.minecraft.class_2338;
import net.minecraft.class_2415;
import net.minecraft.class_2470;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3485;
import net.minecraft.class_3492;
import net.minecraft.class_3499;
import net.minecraft.class_5819;

public final class ArenaPlacer {
    public static final class_2960 FILM_ARENA = ChameleonMod.id("film_arena");
    /**
     * Added to the player's block position to get the placement origin: 19 blocks towards negative
     * X, 20 towards negative Z and one block down.
     */
    private static final class_2338 ORIGIN_OFFSET = new class_2338(-19, -1, -20);

    private ArenaPlacer() {
    }

    public static class_2561 placeAtPlayer(class_3222 player) {
        class_3218 world = player.method_51469();
        class_2338 origin = player.method_24515().method_10081(ORIGIN_OFFSET);
        class_3485 manager = world.method_14183();
        Optional<class_3499> opt = manager.method_15094(FILM_ARENA);
        if (opt.isEmpty()) {
            ChameleonMod.LOGGER.error("Structure missing: {}", FILM_ARENA);
            return class_2561.method_43470("§cArena template missing from mod. Rebuild / reinstall the jar.");
        }
        class_3499 template = opt.get();
        // Uses no mirror and no rotation, so the template keeps the orientation it was saved with.
        class_3492 data = new class_3492()
            .method_15125(class_2415.field_11302)
            .method_15123(class_2470.field_11467)
            .method_15133(true)
            .method_15131(true);
        // The random source is seeded from the world seed XOR the packed origin, so placing at the
        // same spot in the same world repeats the same randomness.
        boolean ok = template.method_15172(world, origin, origin, data, class_5819.method_43049(world.method_8412() ^ origin.method_10063()), 2);
        if (!ok) {
            return class_2561.method_43470("§cFailed to place arena. Stand on flat open ground and try again.");
        }
        // Moves the player up one block at the same X, Z and facing, out of the floor that was
        // just placed.
        player.field_13987.method_14363(
            player.method_23317(),
            player.method_23318() + 1.0,
            player.method_23321(),
            player.method_36454(),
            player.method_36455()
        );
        return class_2561.method_43470("§aMuseum arena placed!\n"
            + "§e Yellow floor (south)§7 = LOBBY → /chameleon set lobby\n"
            + "§c Red floor (north iron)§7 = SEEKER → /chameleon set seeker\n"
            + "§a Lime floor (hub)§7 = HIDER → /chameleon set hider\n"
            + "§5 Purple / §9Blue corners§7 → corner1 / corner2\n"
            + "§7Wings: Brick NW · Studio NE · Wood loft SW · Industrial SE");
    }
}
