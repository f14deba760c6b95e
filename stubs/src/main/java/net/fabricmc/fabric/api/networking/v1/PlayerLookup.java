// Stand-in for Fabric API, written for this project: only what the mod and the stand-in game call.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayList;
import java.util.Collection;

import net.minecraft.class_1297;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PlayerLookup {
    private PlayerLookup() {}

    public static Collection<class_3222> world(class_3218 world) {
        return new ArrayList<>(world.method_18456());
    }

    /** Every player of the entity's world but the entity itself (the whole flat world is in range). */
    public static Collection<class_3222> tracking(class_1297 entity) {
        Collection<class_3222> players = new ArrayList<>();
        if (entity.method_37908() instanceof class_3218 world) {
            for (class_3222 player : world.method_18456()) if (player != entity) players.add(player);
        }
        return players;
    }
}
