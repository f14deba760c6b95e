/*
 * Runs the taunt: a client-side cooldown gates the request, and an allowed taunt plays sounds and
 * particles at the player's position at once and sends an empty C2S_TAUNT packet. Taunts from
 * other players replay through the same playLocal via onRemoteTaunt, which skips the local
 * player's UUID because that taunt already played.
 */
package com.mivodex.chameleon.client;

import com.mivodex.chameleon.ChameleonMod;

import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_746;

/**
 * Taunt: sound + particles played locally and sent to the server so others see it too.
 */
@Environment(EnvType.CLIENT)
public final class TauntController {
    private TauntController() {}

    /**
     * Forty ticks between taunts, counted down once per tick() call, so tick must run every client
     * tick for the cooldown to expire.
     */
    private static final int COOLDOWN_TICKS = 40;
    private static int cooldown = 0;

    public static void tick() {
        if (cooldown > 0) cooldown--;
    }

    public static void tryTaunt(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null) return;
        if (client.field_1755 != null) return; // not while a screen is open

        if (cooldown > 0) {
            player.method_7353(class_2561.method_43470("§7Taunt cooling down..."), true);
            return;
        }
        // The cooldown is set before playback and before sending, so repeated presses within the
        // window only show the cooling-down message.
        cooldown = COOLDOWN_TICKS;

        playLocal(player.method_5667(), player.method_19538());
        // The packet carries no payload; the position is not sent from here.
        ClientPlayNetworking.send(ChameleonMod.C2S_TAUNT, PacketByteBufs.create());
        player.method_7353(class_2561.method_43470("§e§lTAUNT!"), true);
    }

    /** Local + (from server relay) remote playback. */
    public static void playLocal(UUID uuid, class_243 pos) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) return;

        // Two sounds at the same position, each with its own fixed volume and pitch.
        client.field_1687.method_8486(pos.field_1352, pos.field_1351, pos.field_1350,
                class_3417.field_17265, class_3419.field_15248,
                1.2f, 1.0f, false);
        client.field_1687.method_8486(pos.field_1352, pos.field_1351, pos.field_1350,
                class_3417.field_14793.comp_349(),
                class_3419.field_15248, 0.8f, 1.2f, false);

        // Twelve particles around the position: horizontal offsets are random samples centred by
        // subtracting 0.5 and scaled by 0.6, vertical offsets are scaled by 1.4 without centring,
        // and each particle has an upward velocity of 0.2.
        for (int i = 0; i < 12; i++) {
            double ox = (client.field_1687.field_9229.method_43058() - 0.5) * 0.6;
            double oy = client.field_1687.field_9229.method_43058() * 1.4;
            double oz = (client.field_1687.field_9229.method_43058() - 0.5) * 0.6;
            client.field_1687.method_8406(class_2398.field_11224,
                    pos.field_1352 + ox, pos.field_1351 + oy, pos.field_1350 + oz,
                    0.0, 0.2, 0.0);
        }
    }

    public static void onRemoteTaunt(UUID uuid, double x, double y, double z) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null && uuid.equals(client.field_1724.method_5667())) return; // already played locally
        playLocal(uuid, new class_243(x, y, z));
    }
}
