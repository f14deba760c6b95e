// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244), written for this project: the
// in-process connection of one player.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_3244 {
    public final class_3222 player;
    /** Vanilla packets sent to this player, newest last (the stand-in client reads state directly). */
    public final List<class_2596> sentPackets = new ArrayList<>();

    public class_3244(class_3222 player) {
        this.player = player;
    }

    public class_3222 method_32311() { return player; }

    public void method_14364(class_2596 packet) {
        sentPackets.add(packet);
        if (sentPackets.size() > 256) sentPackets.remove(0);
    }

    /** Moves the player and tells its client, as a teleport request does. */
    public void method_14363(double x, double y, double z, float yaw, float pitch) {
        player.method_5814(x, y, z);
        player.method_36456(yaw);
        player.method_36457(pitch);
        player.teleported = true;
    }
}
