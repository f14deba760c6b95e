// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634), written for this project: the
// local player's in-process connection to the integrated server.
package net.minecraft;

public class class_634 {
    public final class_3222 serverPlayer;

    public class_634(class_3222 serverPlayer) {
        this.serverPlayer = serverPlayer;
    }

    /** A chat command, run by the server on its next tick as the local player. */
    public void method_45731(String command) {
        serverPlayer.server.submit(() -> serverPlayer.server.executeCommand(serverPlayer, command));
    }
}
