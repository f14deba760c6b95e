/*
 * Checks which hider tools the server accepts and keeps in each phase and role, and what Steve's
 * client then shows. Bob's packets are built by fromBob and stick and queued on the server as if
 * his client sent them, then left two ticks to be handled. Steve seeks first, so his own tool keys
 * are refused. Bob's pose, taunt and stick are then tested through HUNT, RESULTS and LOBBY, and in
 * the second round the roles swap. The short hunt and results times let waitFor reach each phase
 * quickly, and the tests must run in @Order order.
 */
package com.mivodex.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivodex.chameleon.client.FreeCamController;
import com.mivodex.chameleon.client.PoseMenuScreen;
import com.mivodex.chameleon.client.WallStickController;
import com.mivodex.chameleon.client.game.MatchClientState;
import com.mivodex.chameleon.client.pose.PoseSyncClient;
import com.mivodex.chameleon.game.MatchManager;
import com.mivodex.chameleon.game.MatchPhase;
import com.mivodex.chameleon.game.MatchRole;

import java.awt.event.KeyEvent;
import java.util.UUID;
import java.util.function.Consumer;

import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_638;
import net.minecraft.class_742;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * Who may use the hider tools, and what the server keeps and passes on. Bob has no client of his
 * own: what his client would send is put on the wire for him, and Steve's client shows what the
 * server passed on.
 */
@TestMethodOrder(OrderAnnotation.class)
class HiderRulesTest {
    /**
     * The action bytes written first in each stick packet.
     */
    static final byte ATTACH = WallStickController.ACTION_ATTACH;
    static final byte RELEASE = WallStickController.ACTION_RELEASE;
    static UUID bob;

    @BeforeAll
    static void seekAsSteve() throws Exception {
        Player.start("Steve", "target/test-runs/hider-rules");
        Player.setUpArena();
        Player.type("join Bob");
        Player.type("/chameleon time hide 20");
        Player.type("/chameleon time hunt 5");
        Player.type("/chameleon time results 10");
        Player.startWithSeeker("Steve");
        assertEquals(MatchRole.SEEKER, MatchClientState.getRole());
        bob = Player.serverPlayer("Bob").method_5667();
        Player.messages();
    }

    @AfterAll
    static void quit() {
        Player.quit();
    }

    @Test
    @Order(1)
    void aSeekersHiderKeysAreRefused() {
        Player.type("/setblock 10 64 8 stone");
        Player.type("/setblock 10 65 8 stone");
        // Yaw 180 faces north, toward the two stone blocks one block away, so a stick would find a
        // wall.
        Player.type("/tp Steve 10.5 64 9.5 180 0");
        Player.messages();
        class_638 world = Player.client().field_1687;
        // The sound count taken now shows that none of Steve's keys below plays a sound.
        int sounds = world.soundsPlayed;

        Player.press(KeyEvent.VK_R);
        assertNull(Player.client().field_1755);
        Player.press(KeyEvent.VK_5);
        assertFalse(FreeCamController.isActive());
        HiderToolsTest.tap(KeyEvent.VK_SPACE);
        Player.ticks(2);
        assertFalse(WallStickController.isStuck());
        assertNull(PaintSyncPackets.getStickRecord(Player.client().field_1724.method_5667()));
        Player.press(KeyEvent.VK_1);
        Player.press(KeyEvent.VK_2);
        assertEquals(sounds, world.soundsPlayed);
        // The only message the refused keys produce is the free-camera refusal, checked as the
        // whole text.
        assertEquals("[Steve actionbar] §7Seekers can't use Free Camera — fly with double-jump.", Player.said());
        // A seeker sees no name tag over Bob during the match.
        assertFalse(Player.screen().contains("[label] Bob"), Player.screen().toString());
    }

    @Test
    @Order(2)
    void aHidersPoseStickAndTauntAreKeptAndPassedOn() throws Exception {
        fromBob(ChameleonMod.C2S_SYNC_POSE, buf -> buf.method_10814("crouch"));
        // The server stores Bob's pose and Steve's client receives it, drawing Bob's model with 3
        // * 24 vertices and one part turned 30 degrees.
        assertEquals("crouch", PaintSyncPackets.getPose(bob));
        assertEquals("crouch", PoseSyncClient.getPlayerPose(bob));
        assertEquals(3 * 24, Player.client().lastRenderVertices.get("Bob"));
        assertEquals(Math.toRadians(30), HiderToolsTest.model().field_3398.field_3654, 1e-4);
        // An empty pose name clears the pose on both server and client.
        fromBob(ChameleonMod.C2S_SYNC_POSE, buf -> buf.method_10814(""));
        assertNull(PaintSyncPackets.getPose(bob));
        assertNull(PoseSyncClient.getPlayerPose(bob));
        // Crouch is set again so the results test can check that it lasts.
        fromBob(ChameleonMod.C2S_SYNC_POSE, buf -> buf.method_10814("crouch"));

        // Taunts reach players within 64 blocks only.
        class_638 world = Player.client().field_1687;
        int sounds = world.soundsPlayed;
        int particles = world.particlesAdded;
        Player.type("/tp Bob 20 64 20");
        // Bob at 20 64 20 is about 14 blocks from Steve at 10.5 64 9.5, so Steve gets the taunt's
        // 2 sounds and 12 particles.
        fromBob(ChameleonMod.C2S_TAUNT, buf -> {});
        assertEquals(sounds + 2, world.soundsPlayed);
        assertEquals(particles + 12, world.particlesAdded);
        Player.type("/tp Bob 60 64 60");
        // At 60 64 60 Bob is about 71 blocks away, past 64, so no further sound reaches Steve.
        fromBob(ChameleonMod.C2S_TAUNT, buf -> {});
        assertEquals(sounds + 2, world.soundsPlayed);

        // A wall at z = 37; Bob sticks to its south face with his eyes inside the stone.
        for (int y = 64; y <= 66; y++) Player.type("/setblock 40 " + y + " 37 stone");
        Player.type("/tp Bob 40.5 64 38.5");
        // At z 39.5 the point is in air, so the stick is refused.
        fromBob(ChameleonMod.C2S_SYNC_STICK, stick(ATTACH, 40.5, 64, 39.5));
        assertNull(PaintSyncPackets.getStickRecord(bob), "air behind the face");
        fromBob(ChameleonMod.C2S_SYNC_STICK, stick(ATTACH, 40.5, 60, 50));
        assertNull(PaintSyncPackets.getStickRecord(bob), "stone behind, but more than 8 blocks away");
        // At z 37.7 the point lies inside the stone and near Bob, so the stick is kept.
        fromBob(ChameleonMod.C2S_SYNC_STICK, stick(ATTACH, 40.5, 64, 37.7));
        assertTrue(PaintSyncPackets.getStickRecord(bob).stuck());
        class_3222 bobOnServer = Player.serverPlayer("Bob");
        // Ten ticks after a teleport the server still holds Bob at z 37.7 with full health 20, so
        // the stick pins him in place.
        Player.type("/tp Bob 41.5 64 39.5");
        Player.ticks(10);
        assertEquals(37.7, bobOnServer.method_23321(), 1e-6);
        assertEquals(20f, bobOnServer.method_6032());
        class_742 seen = otherPlayer("Bob");
        assertTrue(WallStickController.getRemote(bob).stuck());
        // Steve's client sees Bob stuck, with field_5960 and method_5740 both true, facing yaw 180
        // as sent.
        assertTrue(seen.field_5960 && seen.method_5740());
        assertEquals(180f, seen.method_36454(), 1e-3);

        // Release clears the record on the server and the copy on Steve's client, and Bob's health
        // then falls below 20.
        fromBob(ChameleonMod.C2S_SYNC_STICK, stick(RELEASE, 40.5, 64, 37.7));
        assertNull(PaintSyncPackets.getStickRecord(bob));
        assertNull(WallStickController.getRemote(bob));
        assertTrue(bobOnServer.method_6032() < 20f);
        // Moves Bob back beside Steve for the tests that follow.
        Player.type("/tp Bob 20 64 20");
    }

    @Test
    @Order(3)
    void theResultsShowEveryNameTagAndThePlainModelAndRefuseTheTools() {
        Player.waitFor(MatchPhase.RESULTS);
        Player.ticks(1);
        // In RESULTS every name tag shows again.
        assertTrue(Player.screen().contains("[label] Bob"), Player.screen().toString());
        assertEquals("crouch", PaintSyncPackets.getPose(bob));
        // Bob keeps crouch as his pose, but his model is drawn with the plain 6 * 24 vertices.
        assertEquals(6 * 24, Player.client().lastRenderVertices.get("Bob"));
        class_638 world = Player.client().field_1687;
        int sounds = world.soundsPlayed;
        // Taunt and pose packets are refused in RESULTS, so no sound plays and the pose stays
        // crouch.
        fromBob(ChameleonMod.C2S_TAUNT, buf -> {});
        fromBob(ChameleonMod.C2S_SYNC_POSE, buf -> buf.method_10814("lie_flat"));
        assertEquals(sounds, world.soundsPlayed);
        assertEquals("crouch", PaintSyncPackets.getPose(bob));
        Player.press(KeyEvent.VK_R);
        assertNull(Player.client().field_1755);
    }

    @Test
    @Order(4)
    void theLobbyClearsPosesAndRefusesTheTools() {
        Player.waitFor(MatchPhase.LOBBY);
        // Entering the lobby clears Bob's pose on both server and client.
        assertNull(PaintSyncPackets.getPose(bob));
        assertNull(PoseSyncClient.getPlayerPose(bob));
        class_638 world = Player.client().field_1687;
        int sounds = world.soundsPlayed;
        fromBob(ChameleonMod.C2S_TAUNT, buf -> {});
        fromBob(ChameleonMod.C2S_SYNC_POSE, buf -> buf.method_10814("crouch"));
        Player.type("/tp Bob 40.5 64 38.5");
        // In the lobby taunt, pose and stick are all refused, even from the spot where the stick
        // worked.
        fromBob(ChameleonMod.C2S_SYNC_STICK, stick(ATTACH, 40.5, 64, 37.7));
        assertEquals(sounds, world.soundsPlayed);
        assertNull(PaintSyncPackets.getPose(bob));
        assertNull(PaintSyncPackets.getStickRecord(bob));
        Player.press(KeyEvent.VK_R);
        assertNull(Player.client().field_1755);
    }

    @Test
    @Order(5)
    void aSeekersPacketsAreRefusedAndTheEndOfTheHideStopsTheTools() {
        // Steve sought last round, so Bob seeks now.
        Player.type("/chameleon start");
        Player.ticks(2);
        // Steve sought last round, so this round makes Bob the seeker and Steve a hider.
        assertEquals(MatchRole.HIDER, MatchClientState.getRole());
        assertTrue(MatchManager.isSeeker(bob));
        class_638 world = Player.client().field_1687;
        int sounds = world.soundsPlayed;
        Player.type("/tp Bob 40.5 64 38.5");
        // Now that Bob seeks, his hider packets are refused exactly as they were for Steve.
        fromBob(ChameleonMod.C2S_TAUNT, buf -> {});
        fromBob(ChameleonMod.C2S_SYNC_POSE, buf -> buf.method_10814("crouch"));
        fromBob(ChameleonMod.C2S_SYNC_STICK, stick(ATTACH, 40.5, 64, 37.7));
        assertEquals(sounds, world.soundsPlayed);
        assertNull(PaintSyncPackets.getPose(bob));
        assertNull(PaintSyncPackets.getStickRecord(bob));

        Player.press(KeyEvent.VK_R);
        // Steve picks Crouch from the pose menu, starts the free camera and opens the menu again.
        HiderToolsTest.clickPose("Crouch");
        Player.press(KeyEvent.VK_5);
        assertTrue(FreeCamController.isActive());
        Player.press(KeyEvent.VK_R);
        assertTrue(Player.client().field_1755 instanceof PoseMenuScreen);
        Player.waitFor(MatchPhase.RESULTS);
        Player.ticks(1);
        // Reaching RESULTS ends the free camera, closes the pose menu and draws Steve with the
        // plain 6 * 24 vertices.
        assertFalse(FreeCamController.isActive());
        assertNull(Player.client().field_1755);
        assertEquals(6 * 24, Player.client().lastRenderVertices.get("Steve"));
    }

    @Test
    @Order(6)
    void nobodySeesNameTagsWhileTheGunIsAllowed() {
        Player.waitFor(MatchPhase.LOBBY);
        Player.type("/chameleon mode double");
        Player.type("/chameleon start");
        // In double mode's hunt a hider may use the gun, and while it may, no name tags are shown.
        Player.waitFor(MatchPhase.HUNT);
        Player.ticks(1);
        assertEquals(MatchRole.HIDER, MatchClientState.getRole());
        assertTrue(MatchClientState.allowsSeekerGun());
        assertFalse(Player.screen().contains("[label] Bob"), Player.screen().toString());
        Player.messages();
        Player.press(KeyEvent.VK_5);
        // While the gun is allowed, a hider's free-camera key gets the seeker's refusal.
        assertFalse(FreeCamController.isActive());
        assertEquals("[Steve actionbar] §7Seekers can't use Free Camera — fly with double-jump.", Player.said());
    }

    /** What Bob's client would send on this channel, handed to the server; then two ticks. */
    static void fromBob(class_2960 channel, Consumer<class_2540> body) {
        class_2540 buf = PacketByteBufs.create();
        body.accept(buf);
        // Queues the buffer on the server as received from Bob; the two ticks give the server time
        // to handle it.
        ServerPlayNetworking.enqueue(Player.serverPlayer("Bob"), channel, buf);
        Player.ticks(2);
    }

    /** A stick packet as WallStickController writes it, facing north into a south face (id 3). */
    static Consumer<class_2540> stick(byte action, double x, double y, double z) {
        // Fields in order: the action byte, the x, y and z of the point, yaw 180 and pitch 0, then
        // the face byte 3.
        return buf -> {
            buf.writeByte(action);
            buf.writeDouble(x);
            buf.writeDouble(y);
            buf.writeDouble(z);
            buf.writeFloat(180f);
            buf.writeFloat(0f);
            buf.writeByte(3);
        };
    }

    static class_742 otherPlayer(String name) {
        // Finds the player by profile name among those in Steve's client world, failing when none
        // matches.
        for (class_742 player : Player.client().field_1687.method_18456()) {
            if (player.method_7334().getName().equals(name)) return player;
        }
        throw new AssertionError("no " + name);
    }
}
