/*
 * Serializes match state and the hider leaderboard into buffers and sends each to a single player
 * on the S2C_MATCH_STATE or S2C_HIDE_BOARD channel. The write order in each method is the wire
 * format, so the receiving side has to read the fields in exactly this order and with the same
 * types.
 */
package com.mivodex.chameleon.game;

import com.mivodex.chameleon.ChameleonMod;

import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_3222;

public final class MatchPackets {
    private MatchPackets() {}

    public static void sendState(class_3222 player,
                                 MatchPhase phase,
                                 MatchRole role,
                                 int timerTicks,
                                 int aliveHiders,
                                 int totalHiders,
                                 int readyCount,
                                 int lobbyCount,
                                 String info,
                                 // mode & counts
                                 MatchMode mode,
                                 int seekerCount,
                                 // ammo
                                 boolean ammoEnabled,
                                 int ammoPool,
                                 // durations (seconds)
                                 int hideSec,
                                 int huntSec,
                                 int resultsSec,
                                 // per-user state
                                 boolean selfReady) {
        class_2540 out = PacketByteBufs.create();
        // Enums go out as their ordinal in one byte, so reordering the constants of MatchPhase,
        // MatchRole or MatchMode changes what the receiver decodes.
        out.writeByte(phase.ordinal());
        out.writeByte(role.ordinal());
        out.method_10804(timerTicks);
        out.method_10804(aliveHiders);
        out.method_10804(totalHiders);
        out.method_10804(readyCount);
        out.method_10804(lobbyCount);
        // A null info is sent as an empty string; 128 is the length limit passed with it.
        out.method_10788(info == null ? "" : info, 128);
        // mode must not be null, since ordinal() is called on it directly.
        out.writeByte(mode.ordinal());
        out.method_10804(seekerCount);
        out.writeBoolean(ammoEnabled);
        out.method_10804(ammoPool);
        out.method_10804(hideSec);
        out.method_10804(huntSec);
        out.method_10804(resultsSec);
        out.writeBoolean(selfReady);
        ServerPlayNetworking.send(player, ChameleonMod.S2C_MATCH_STATE, out);
    }

    public static void sendLeaderboard(class_3222 seeker, List<BoardEntry> entries) {
        class_2540 out = PacketByteBufs.create();
        // The entry count comes first so the reader knows how many fixed-layout records follow; an
        // empty list sends only the count 0.
        out.method_10804(entries.size());
        for (BoardEntry e : entries) {
            out.method_10797(e.uuid());
            out.method_10788(e.name(), 32);
            out.method_10804(e.points());
            out.writeBoolean(e.alive());
            out.writeFloat(e.lastNdcX());
            out.writeFloat(e.lastNdcY());
            out.writeBoolean(e.wasSeen());
        }
        ServerPlayNetworking.send(seeker, ChameleonMod.S2C_HIDE_BOARD, out);
    }

    public record BoardEntry(UUID uuid, String name, int points, boolean alive, float lastNdcX, float lastNdcY, boolean wasSeen) {}
}
