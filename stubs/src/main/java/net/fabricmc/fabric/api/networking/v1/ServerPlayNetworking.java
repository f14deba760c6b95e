// Stand-in for Fabric API, written for this project: only what the mod and the stand-in game call.
// Packets to the local player are queued for its client, which reads its own copy of the bytes on
// its next tick; packets to other players go nowhere. Packets from the client are queued for the
// server's next tick.
package net.fabricmc.fabric.api.networking.v1;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();
    private static final Queue<Object[]> INBOX = new ArrayDeque<>();

    private ServerPlayNetworking() {}

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    public static void send(class_3222 player, class_2960 channel, class_2540 buf) {
        if (player.server.isLocal(player)) ClientPlayNetworking.enqueue(channel, buf.copy());
    }

    public static void enqueue(class_3222 sender, class_2960 channel, class_2540 buf) {
        INBOX.add(new Object[] {sender, channel, buf});
    }

    /** Delivers the queued client packets to their receivers, on the server's tick. */
    public static void deliver(MinecraftServer server) {
        for (Object[] packet; (packet = INBOX.poll()) != null; ) {
            class_3222 player = (class_3222) packet[0];
            PlayChannelHandler handler = RECEIVERS.get(packet[1]);
            if (handler != null && !player.method_31481()) {
                handler.receive(server, player, player.field_13987, (class_2540) packet[2], (channel, buf) -> send(player, channel, buf));
            }
        }
    }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(MinecraftServer server, class_3222 player, net.minecraft.class_3244 handler, class_2540 buf, PacketSender responseSender);
    }
}
