// Stand-in for Minecraft's ClientWorld (class_638), written for this project: the client's copy of
// the world, whose players mirror the server's. Sounds and particles are only counted.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class class_638 extends class_1937 {
    private final List<class_742> players = new ArrayList<>();
    public int particlesAdded, soundsPlayed;

    public class_638(Map<Long, class_2680> sharedBlocks) {
        super(true, sharedBlocks);
    }

    @Override public List<class_742> method_18456() { return players; }

    @Override
    public void method_8649(class_1297 entity) {
        entity.setWorld(this);
        if (entity instanceof class_742 player && !players.contains(player)) players.add(player);
    }

    @Override public void removeEntity(class_1297 entity) { players.remove(entity); }

    public void method_8486(double x, double y, double z, class_3414 sound, class_3419 category, float volume, float pitch, boolean useDistance) {
        soundsPlayed++;
    }

    public void method_8406(class_2394 particle, double x, double y, double z, double vx, double vy, double vz) {
        particlesAdded++;
    }
}
