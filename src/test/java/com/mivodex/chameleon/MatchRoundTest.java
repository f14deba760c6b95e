/*
 * Plays whole match rounds through the Player harness, with Steve as the local client and Bob
 * joined from the console, and checks the server's MatchManager against the client's
 * MatchClientState. The @BeforeAll setup fixes the lobby, seeker, hider and play-area points and
 * short phase times. The tests run in their fixed order and share the static players and any
 * server setting a test changes (ammo, mode, seekers, hunt time), so a later test sees what an
 * earlier one left. @AfterEach stops any running match, so each test begins in the lobby.
 */
package com.mivodex.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivodex.chameleon.client.game.MatchClientState;
import com.mivodex.chameleon.game.MatchManager;
import com.mivodex.chameleon.game.MatchPhase;
import com.mivodex.chameleon.game.MatchRole;
import com.mivodex.chameleon.item.ModItems;
import com.mivodex.chameleon.item.SeekerGunItem;

import java.awt.event.KeyEvent;

import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_243;
import net.minecraft.class_3222;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** Rounds played by Steve (the local player, firing with a right click) and Bob (through the console). */
@TestMethodOrder(OrderAnnotation.class)
class MatchRoundTest {
    /**
     * Block centres (x.5, z.5), because the tests compare player positions against these exact
     * vectors.
     */
    static final class_243 LOBBY = new class_243(0.5, 64, 0.5);
    static final class_243 SEEKER_ROOM = new class_243(10.5, 64, 10.5);
    static final class_243 HIDER_SPAWN = new class_243(20.5, 64, 20.5);
    /**
     * Set once in start() and reused by every test; Bob is a server-side player made by the
     * console line "join Bob".
     */
    static class_3222 steve, bob;

    @BeforeAll
    static void start() {
        // Must run before any setPoint or type call, because those act on the game that start
        // brings up.
        Player.start("Steve", "target/test-runs/round");
        Player.setPoint("lobby", LOBBY.field_1352, LOBBY.field_1351, LOBBY.field_1350);
        Player.setPoint("seeker", SEEKER_ROOM.field_1352, SEEKER_ROOM.field_1351, SEEKER_ROOM.field_1350);
        Player.setPoint("hider", HIDER_SPAWN.field_1352, HIDER_SPAWN.field_1351, HIDER_SPAWN.field_1350);
        // The two corners span -30..60 on x and z; test 7 relies on this area when Bob at x 100 is
        // put back at x 58.
        Player.setPoint("corner1", -30, 64, -30);
        Player.setPoint("corner2", 60, 64, 60);
        Player.type("/chameleon time hide 5");
        Player.type("/chameleon time hunt 30");
        Player.type("/chameleon time results 5");
        Player.type("join Bob");
        steve = Player.serverPlayer("Steve");
        bob = Player.serverPlayer("Bob");
        // Read off here so later said() checks do not see the setup commands' output.
        Player.messages();
    }

    /**
     * Names the seeker by profile name, so the round's seeker is chosen by the test and not by the
     * server's own pick.
     */
    static void startWithSeeker(class_3222 seeker) {
        Player.startWithSeeker(seeker.method_7334().getName());
        Player.messages();
    }

    /** Steve, at the hider spawn, looks south along z at Bob, who stands a few blocks away. */
    static void faceOff(double bobZ) {
        // Yaw 0 faces +z, so with pitch 0 Bob at any z above 20.5 on the same x stands straight
        // ahead; faceOff(24.5) puts him four blocks away.
        Player.type("/tp Steve 20.5 64 20.5 0 0");
        Player.type("/tp Bob 20.5 64 " + bobZ);
    }

    /**
     * Button 1 is the right button; the two ticks after the release let the server handle the shot
     * before the caller asserts.
     */
    static void fire() {
        Player.mouse(1, true);
        Player.mouse(1, false);
        Player.ticks(2);
    }

    /**
     * Results put this effect on the hiders, and it is gone again by the lobby; tests 1 and 11
     * check both sides.
     */
    static boolean glowing(class_3222 player) {
        return player.method_6059(class_1294.field_5912);
    }

    @Test
    @Order(1)
    void theRoundRunsByTheClockFromHideToTheLobby() {
        // A plain five-item stack in slot 3 shows the round takes Bob's items at the start and
        // returns all five at the lobby.
        class_1792 stick = new class_1792(new class_1792.class_1793());
        bob.method_31548().method_5447(3, new class_1799(stick, 5));
        startWithSeeker(steve);

        assertEquals(MatchPhase.HIDE, MatchManager.getPhase());
        assertEquals(class_1934.field_9216, bob.field_13974.method_14257());
        assertTrue(bob.method_31549().field_7478 && steve.method_31549().field_7479);
        assertTrue(bob.method_31548().method_5438(3).method_7960());
        assertEquals(SEEKER_ROOM, steve.method_19538());
        assertEquals(HIDER_SPAWN, bob.method_19538());
        assertTrue(SeekerGunItem.isGun(steve.method_31548().method_5438(0)));
        assertEquals(MatchPhase.HIDE, MatchClientState.getPhase());
        assertEquals(MatchRole.SEEKER, MatchClientState.getRole());

        // Bob moves during HIDE; at RESULTS he is still at 25.5, 64, 30.5, so the reveal leaves
        // hiders where they stand.
        Player.type("/tp Bob 25.5 64 30.5");
        // Entering HUNT moves the seeker from the seeker room to the hider spawn with the gun in
        // hand.
        Player.waitFor(MatchPhase.HUNT);
        assertEquals(HIDER_SPAWN, steve.method_19538());
        assertTrue(SeekerGunItem.isGun(steve.method_6047()));
        assertEquals(MatchPhase.HUNT, MatchClientState.getPhase());
        assertEquals(1, MatchClientState.getAliveHiders());

        // Nobody is tagged before the hunt time runs out, so the round goes to the hiders.
        Player.waitFor(MatchPhase.RESULTS);
        assertTrue(Player.said().contains("[Bob] §a§lHIDERS WIN! §e§lANSWER CHECK!"));
        assertEquals(new class_243(25.5, 64, 30.5), bob.method_19538());
        assertTrue(glowing(bob));
        assertFalse(SeekerGunItem.isHoldingGun(steve));

        Player.waitFor(MatchPhase.LOBBY);
        assertEquals(class_1934.field_9215, bob.field_13974.method_14257());
        assertEquals(5, bob.method_31548().method_5438(3).method_7947());
        assertFalse(glowing(bob));
        assertFalse(SeekerGunItem.isHoldingGun(steve));
        assertEquals(LOBBY, bob.method_19538());
        assertEquals(LOBBY, steve.method_19538());
        assertEquals(MatchPhase.LOBBY, MatchClientState.getPhase());
    }

    @Test
    @Order(2)
    void theGunOnlyFiresForASeekerInTheHuntAndWallsStopIt() {
        // The server itself refuses the seeker's gun in HIDE: Bob, with Steve before him, tags nobody.
        startWithSeeker(bob);
        Player.type("/tp Bob 20.5 64 20.5 0 0");
        Player.type("/tp Steve 20.5 64 23.5");
        // Console command that makes Bob use his held item; Steve stands three blocks in front of
        // him.
        Player.type("as Bob use");
        assertTrue(Player.said().contains("[Bob actionbar] §cYou can only fire during the hunt as the seeker."));
        assertTrue(MatchManager.isAliveHider(steve.method_5667()));
        // Stops the round Bob seeks, so the next start can make Steve the seeker.
        Player.type("/chameleon stop");

        startWithSeeker(steve);
        // The server world's particle count stays the same only if the server handled no shot.
        int particlesBefore = steve.method_51469().particlesSpawned;
        fire();
        assertEquals(particlesBefore, steve.method_51469().particlesSpawned, "no shot in HIDE");

        Player.waitFor(MatchPhase.HUNT);
        faceOff(26.5);
        // Stone at eye height (y 65) between Steve at z 20.5 and Bob at z 26.5: the shot still
        // spawns particles and a sound but tags nobody.
        Player.type("/setblock 20 65 23 stone");
        int particles = steve.method_51469().particlesSpawned;
        fire();
        assertTrue(MatchManager.isAliveHider(bob.method_5667()));
        assertTrue(steve.method_51469().particlesSpawned > particles);
        assertTrue(steve.method_51469().soundsPlayed > 0);

        Player.type("/setblock 20 65 23 air");
        // This shot comes only two ticks after the last one, inside the cooldown; the cooldown
        // ends within the 12 ticks waited before the next shot.
        fire();
        assertTrue(MatchManager.isAliveHider(bob.method_5667()), "a shot in the cooldown does nothing");
        Player.ticks(12);
        fire();
        assertFalse(MatchManager.isAliveHider(bob.method_5667()));
        assertEquals(MatchRole.SPECTATOR, MatchManager.getRole(bob.method_5667()));
        String said = Player.said();
        assertTrue(said.contains("[Bob] §c§lELIMINATED!"), said);
        // Bob is the only hider, so tagging him ends the hunt at once.
        assertEquals(MatchPhase.RESULTS, MatchManager.getPhase(), "the last tag wins for the seekers");
        assertTrue(said.contains("[Steve] §c§lSEEKERS WIN! §e§lANSWER CHECK!"), said);
        assertEquals(new class_243(20.5, 64, 26.5), bob.method_19538(), "the tagged hider is revealed where he was tagged");
        MatchClientState.BoardRow row = MatchClientState.getBoard().get(0);
        assertTrue(row.name().equals("Bob") && !row.alive(), "the board goes to the seeker at the round's end");
    }

    @Test
    @Order(3)
    void aMissCostsAmmoAndWhenEverySeekerIsEmptyTheHidersWin() {
        // Two shots: the first miss drops the count to 1, and the second leaves Steve, the only
        // seeker, empty, which gives the hiders the round.
        Player.type("/chameleon ammo 2");
        startWithSeeker(steve);
        Player.waitFor(MatchPhase.HUNT);
        assertTrue(Player.said().contains("[Steve actionbar] §eAmmo: §f2"));
        Player.type("/tp Bob 40.5 64 40.5");
        // Yaw 180 faces north and pitch -60 aims up, away from Bob at 40.5, 64, 40.5, so both
        // shots miss.
        Player.type("/tp Steve 20.5 64 20.5 180 -60");
        fire();
        String miss = Player.said();
        assertTrue(miss.contains("[Steve actionbar] §7Miss — ammo §f1"), miss);
        Player.ticks(12);
        fire();
        String said = Player.said();
        assertTrue(said.contains("[Steve actionbar] §cOut of ammo!"), said);
        assertTrue(said.contains("§a§lHIDERS WIN!"), said);
        assertEquals(MatchPhase.RESULTS, MatchManager.getPhase());
        Player.type("/chameleon stop");
        // Puts ammo back off so the later rounds do not run out.
        Player.type("/chameleon ammo off");
    }

    @Test
    @Order(4)
    void inInfectionATaggedHiderJoinsTheSeekers() {
        Player.type("/chameleon mode infection");
        startWithSeeker(steve);
        Player.waitFor(MatchPhase.HUNT);
        // Bob four blocks ahead; in infection the tag turns him into a seeker instead of a
        // spectator, and his game mode stays the one hiders had in HIDE.
        faceOff(24.5);
        fire();
        assertTrue(Player.said().contains("[Bob] §d§lINFECTED! §fYou are now a SEEKER — hunt the rest!"));
        assertTrue(MatchManager.isSeeker(bob.method_5667()));
        assertEquals(class_1934.field_9216, bob.field_13974.method_14257());
    }

    @Test
    @Order(5)
    void inDoubleEveryoneHidesThenEveryoneHuntsAndFindsAreRanked() {
        Player.type("/chameleon mode double");
        // In double mode both players start as hiders with no gun, and both get one when HUNT
        // begins.
        Player.type("/chameleon start");
        assertEquals(MatchRole.HIDER, MatchManager.getRole(steve.method_5667()));
        assertEquals(MatchRole.HIDER, MatchManager.getRole(bob.method_5667()));
        assertFalse(SeekerGunItem.isHoldingGun(steve));
        Player.waitFor(MatchPhase.HUNT);
        assertTrue(SeekerGunItem.isHoldingGun(steve) && SeekerGunItem.isHoldingGun(bob));
        faceOff(24.5);
        Player.messages();
        fire();
        assertTrue(Player.said().contains("[Steve actionbar] §aFind! §fTotal: §e1"));
        assertEquals(MatchPhase.HUNT, MatchManager.getPhase(), "Steve is still unfound");
        // Bob, already found, turns north (yaw 180) toward Steve four blocks away; his find leaves
        // nobody unfound and ends the round with a ranking.
        Player.type("/tp Bob 20.5 64 24.5 180 0");
        Player.type("as Bob use");
        String said = Player.said();
        assertTrue(said.contains("§aAll found! §d§lDOUBLE!"), said);
        assertTrue(said.contains("1. §f"), said);
        assertEquals(MatchPhase.RESULTS, MatchManager.getPhase());
        Player.type("/chameleon stop");
        Player.type("/chameleon mode normal");
    }

    @Test
    @Order(6)
    void gunsCannotBeDroppedDuringTheMatchAndStrayGunsAreTaken() {
        startWithSeeker(steve);
        // The gun sits in slot 0 and that slot is selected, so Q tries to drop the gun.
        assertEquals(0, steve.method_31548().field_7545);
        Player.press(KeyEvent.VK_Q);
        Player.ticks(1);
        assertTrue(SeekerGunItem.isGun(steve.method_31548().method_5438(0)));
        assertTrue(noGunOnTheGround());

        class_1799 gun = steve.method_31548().method_5438(0);
        // Clearing slot 0 and then dropping the gun by hand: the null result and the gun back in
        // slot 0 show the drop is refused.
        steve.method_31548().method_5447(0, class_1799.field_8037);
        assertNull(steve.method_7329(gun, false, true));
        assertTrue(SeekerGunItem.isGun(steve.method_31548().method_5438(0)), "the seeker gets the gun back in slot 0");

        // A gun in Bob's inventory, slot 2, and a loose gun entity at 3, 64, 3; one tick later
        // both are gone.
        bob.method_31548().method_5447(2, new class_1799(ModItems.SEEKER_GUN));
        steve.method_51469().method_8649(new class_1542(steve.method_51469(), 3, 64, 3, new class_1799(ModItems.SEEKER_GUN)));
        Player.ticks(1);
        assertFalse(SeekerGunItem.isGun(bob.method_31548().method_5438(2)));
        assertTrue(noGunOnTheGround());
    }

    /**
     * Scans every entity in Steve's world for a dropped item whose stack is a gun.
     */
    static boolean noGunOnTheGround() {
        for (class_1297 entity : steve.method_51469().method_27909()) {
            if (entity instanceof class_1542 item && SeekerGunItem.isGun(item.method_6983())) return false;
        }
        return true;
    }

    @Test
    @Order(7)
    void participantsWhoLeaveThePlayAreaArePutBackAtItsEdge() {
        startWithSeeker(steve);
        Player.type("/tp Steve 100 64 10.5");
        // Steve is the seeker and is still waiting in HIDE, so nothing puts him back.
        assertEquals(100.0, steve.method_23317(), "a seeker waiting in HIDE may be outside");
        Player.type("/tp Bob 100 64 10.5");
        // Bob, a hider, is put back at x 58, inside the x 60 corner.
        assertEquals(58.0, bob.method_23317());
        assertTrue(Player.said().contains("[Bob actionbar] §cStay inside the play area!"));
    }

    @Test
    @Order(8)
    void theHidePointsBoardReachesTheSeekersClientEvery600Ticks() {
        // Sixty-second hunt so the round is still in HUNT after the 600-tick wait.
        Player.type("/chameleon time hunt 60");
        startWithSeeker(steve);
        Player.waitFor(MatchPhase.HUNT);
        faceOff(28.5);
        Player.ticks(600);
        MatchClientState.BoardRow row = MatchClientState.getBoard().get(0);
        assertEquals("Bob", row.name());
        assertTrue(row.alive() && row.points() > 0, row.toString());
    }

    @Test
    @Order(9)
    void seekersAreNeverAllThePlayers() {
        // Asks for eight seekers with two players; the != holds only when exactly one of them is a
        // seeker.
        Player.type("/chameleon seekers 8");
        Player.type("/chameleon start");
        assertTrue(MatchManager.isSeeker(steve.method_5667()) != MatchManager.isSeeker(bob.method_5667()));
        Player.type("/chameleon stop");
        // Puts the seeker count back to one for the later tests.
        Player.type("/chameleon seekers 1");
    }

    @Test
    @Order(10)
    void theNearestPlayerOnTheLineIsHit() {
        Player.type("join Carol");
        class_3222 carol = Player.serverPlayer("Carol");
        startWithSeeker(steve);
        Player.waitFor(MatchPhase.HUNT);
        faceOff(24.5);
        // Carol stands three blocks behind Bob on the same line of fire, so only the nearer Bob is
        // tagged.
        Player.type("/tp Carol 20.5 64 27.5");
        fire();
        assertFalse(MatchManager.isAliveHider(bob.method_5667()));
        assertTrue(MatchManager.isAliveHider(carol.method_5667()));
    }

    @Test
    @Order(11)
    void aStartInTheResultsFirstGivesTheLastRoundsPlayersTheirItemsBack() {
        // Carol leaves so the round is back to Steve and Bob.
        Player.type("leave Carol");
        bob.method_31548().method_5447(3, new class_1799(new class_1792(new class_1792.class_1793()), 5));
        startWithSeeker(steve);
        Player.waitFor(MatchPhase.HUNT);
        faceOff(24.5);
        // Bob is the only hider, so this tag moves the round to RESULTS, where he glows.
        fire();
        assertTrue(glowing(bob));
        // Starting while still in RESULTS first returns the last round's items and clears the
        // glow, then opens a new HIDE phase.
        Player.type("/chameleon start");
        assertEquals(MatchPhase.HIDE, MatchManager.getPhase());
        assertFalse(glowing(bob));
        Player.type("/chameleon stop");
        assertEquals(5, bob.method_31548().method_5438(3).method_7947());
    }

    @Test
    @Order(12)
    void aLeaversPoseStickAndPaintAreDroppedOnTheServerAndHisItemsGivenBack() {
        bob.method_31548().method_5447(3, new class_1799(new class_1792(new class_1792.class_1793()), 5));
        startWithSeeker(steve);
        assertTrue(bob.method_31548().method_5438(3).method_7960());
        // Stone just north of the hider spawn gives the stick record a block to attach to at z
        // 19.9.
        Player.type("/setblock 20 64 19 stone");
        HiderRulesTest.fromBob(ChameleonMod.C2S_SYNC_POSE, buf -> buf.method_10814("crouch"));
        HiderRulesTest.fromBob(ChameleonMod.C2S_SYNC_STICK, HiderRulesTest.stick(HiderRulesTest.ATTACH, 20.5, 64, 19.9));
        // Paint payload: Bob's UUID, the byte count 4, then four bytes; the server keeps all four.
        HiderRulesTest.fromBob(ChameleonMod.C2S_SYNC_PAINT, buf -> {
            buf.method_10797(bob.method_5667());
            buf.method_10804(4);
            buf.writeBytes(new byte[] {1, 2, 3, 4});
        });
        assertEquals("crouch", PaintSyncPackets.getPose(bob.method_5667()));
        assertTrue(PaintSyncPackets.getStickRecord(bob.method_5667()).stuck());
        assertEquals(4, PaintSyncPackets.getServerPaintData(bob.method_5667()).length);
        // Bob's leaving clears his pose, stick and paint records, ends no-clip and no gravity, and
        // gives back the five items taken at the start.
        Player.type("leave Bob");
        assertNull(PaintSyncPackets.getPose(bob.method_5667()));
        assertNull(PaintSyncPackets.getStickRecord(bob.method_5667()));
        assertNull(PaintSyncPackets.getServerPaintData(bob.method_5667()));
        assertFalse(bob.field_5960 || bob.method_5740(), "no-clip and no gravity end with the stick");
        assertEquals(5, bob.method_31548().method_5438(3).method_7947());
    }

    @AfterEach
    void stop() {
        // Ends any match a test left running so the next test starts in the lobby, and reads off
        // its messages.
        Player.type("/chameleon stop");
        Player.messages();
    }
}
