/*
 * Keeps a client-side table of pose names per player UUID, filled from server sync packets, and
 * sends the local choice of pose name to the server. register must run before those packets
 * arrive, and clear empties the table.
 */
package com.mivodex.chameleon.client.pose;

import com.mivodex.chameleon.ChameleonMod;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;

@Environment(EnvType.CLIENT)
public class PoseSyncClient {
    private static final Map<UUID, String> playerPoses = new ConcurrentHashMap<>();

    public static void register() {
        ClientPlayNetworking.registerGlobalReceiver(ChameleonMod.S2C_SYNC_POSE, (client, handler, buf, sender) -> {
            // The UUID is read before the string, matching the packet's field order.
            UUID targetUuid = buf.method_10790();
            String poseName = buf.method_10800(128);

            // The map update is handed to client.execute, and the ConcurrentHashMap still allows
            // reads from other threads. A null or empty name removes the player's entry instead of
            // storing it.
            client.execute(() -> {
                if (poseName != null && !poseName.isEmpty()) {
                    playerPoses.put(targetUuid, poseName);
                } else {
                    playerPoses.remove(targetUuid);
                }
            });
        });
    }

    public static void sendPoseUpdate(String poseName) {
        class_2540 buf = PacketByteBufs.create();
        // Only the name is written; no UUID goes into this outgoing packet.
        buf.method_10814(poseName);
        ClientPlayNetworking.send(ChameleonMod.C2S_SYNC_POSE, buf);
    }

    public static String getPlayerPose(UUID uuid) {
        return playerPoses.get(uuid);
    }

    public static void clear() {
        playerPoses.clear();
    }
}
