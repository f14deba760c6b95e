// Stand-in for Fabric API, written for this project: only what the mod and the stand-in game call.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_634;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayChannelHandler> RECEIVERS = new HashMap<>();
    private static final Queue<Object[]> INBOX = new ArrayDeque<>();

    private ClientPlayNetworking() {}

    public static boolean registerGlobalReceiver(class_2960 channel, PlayChannelHandler handler) {
        return RECEIVERS.putIfAbsent(channel, handler) == null;
    }

    public static void send(class_2960 channel, class_2540 buf) {
        class_310 client = class_310.method_1551();
        // With no connection the packet is silently dropped, whereas Fabric API throws
        // IllegalStateException.
        if (client.method_1562() != null) ServerPlayNetworking.enqueue(client.method_1562().serverPlayer, channel, buf.copy());
    }

    public static void enqueue(class_2960 channel, class_2540 buf) {
        INBOX.add(new Object[] {channel, buf});
    }

    /** Delivers the queued server packets to their receivers, on the client's tick. */
    public static void deliver(class_310 client) {
        for (Object[] packet; (packet = INBOX.poll()) != null; ) {
            PlayChannelHandler handler = RECEIVERS.get(packet[0]);
            if (handler != null && client.method_1562() != null) {
                // Fabric API calls these handlers on the network thread; here they run on the
                // thread calling deliver.
                handler.receive(client, client.method_1562(), (class_2540) packet[1], ClientPlayNetworking::send);
            }
        }
    }

    public static void clear() { INBOX.clear(); }

    @FunctionalInterface
    public interface PlayChannelHandler {
        void receive(class_310 client, class_634 handler, class_2540 buf, PacketSender responseSender);
    }
}
