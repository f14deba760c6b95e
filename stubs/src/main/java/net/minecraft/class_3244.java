// Stand-in for Minecraft's ServerPlayNetworkHandler (class_3244), written for this project: the
// in-process connection of one player.
package net.minecraft;

public class class_3244 {
    public final class_3222 player;

    public class_3244(class_3222 player) {
        this.player = player;
    }

    public class_3222 method_32311() { return player; }

    /** Sends a vanilla packet: it goes nowhere, as the stand-in client reads the server's state directly. */
    public void method_14364(class_2596 packet) {
    }

    /** Moves the player and tells its client, as a teleport request does. */
    public void method_14363(double x, double y, double z, float yaw, float pitch) {
        player.method_5814(x, y, z);
        player.method_36456(yaw);
        player.method_36457(pitch);
        player.teleported = true;
    }
}
