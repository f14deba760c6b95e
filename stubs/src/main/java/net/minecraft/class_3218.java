// Stand-in for Minecraft's ServerWorld (class_3218), written for this project: the overworld of the
// integrated server, its players and item entities. Particles and sounds are only counted.
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final List<class_3222> players = new ArrayList<>();
    private final List<class_1297> entities = new ArrayList<>();
    private final class_26 persistentStates;
    private final class_3485 structures;
    public int particlesSpawned, soundsPlayed;

    public class_3218(MinecraftServer server, class_26 persistentStates, class_3485 structures) {
        super(false, new HashMap<>());
        this.server = server;
        this.persistentStates = persistentStates;
        this.structures = structures;
    }

    @Override public MinecraftServer method_8503() { return server; }
    @Override public List<class_3222> method_18456() { return players; }
    public Iterable<class_1297> method_27909() { return new ArrayList<>(entities); }
    public class_26 method_17983() { return persistentStates; }
    public class_3485 method_14183() { return structures; }
    public java.util.Map<Long, class_2680> blockMap() { return blocks; }

    @Override
    public void method_8649(class_1297 entity) {
        entity.setWorld(this);
        if (!entities.contains(entity)) entities.add(entity);
        if (entity instanceof class_3222 player && !players.contains(player)) players.add(player);
    }

    @Override
    public void removeEntity(class_1297 entity) {
        entities.remove(entity);
        players.remove(entity);
    }

    /**
     * Only adds count to a tally and returns count, whereas Minecraft's server world sends the
     * particles to nearby players and returns how many players it sent them to.
     */
    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particlesSpawned += count;
        return count;
    }

    /**
     * Only counts the call; Minecraft's server world sends the sound to nearby players.
     */
    public void method_43128(class_1657 except, double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch) {
        soundsPlayed++;
    }
}
