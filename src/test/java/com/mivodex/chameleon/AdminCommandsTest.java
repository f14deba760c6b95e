/*
 * Drives the chameleon commands end to end through the Player helper and checks both the replies
 * and the arena and match state they leave. The tests run in @Order order against one world
 * started once, so each step builds on the last: the points set in order 3 let the ready in order
 * 9 start a match. That match is then refused changes, listed, joined and stopped. The lobby point
 * recorded in order 3 is where the stop and a later join put players. Reordering or isolating a
 * test breaks the ones after it.
 */
package com.mivodex.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivodex.chameleon.client.game.MatchClientState;
import com.mivodex.chameleon.game.ArenaConfigState;
import com.mivodex.chameleon.game.MatchManager;
import com.mivodex.chameleon.game.MatchMode;
import com.mivodex.chameleon.game.MatchPhase;
import com.mivodex.chameleon.game.MatchRole;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import net.minecraft.class_1934;
import net.minecraft.class_243;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2497;
import net.minecraft.class_2499;
import net.minecraft.class_2507;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The admin commands and the lobby, typed by the local operator and by another player. */
@TestMethodOrder(OrderAnnotation.class)
class AdminCommandsTest {
    @BeforeAll
    static void start() {
        // Runs once for the whole class, since every later test depends on the state the earlier
        // ones leave.
        Player.start("Steve", "target/test-runs/admin");
        // Bob joins here so the first test can type commands as a non-operator.
        Player.type("join Bob");
        Player.messages();
    }

    private static ArenaConfigState arena() {
        // Reads the global arena settings from the server's method_30002 world, the same world
        // whose blocks the arena test checks.
        return ArenaConfigState.getGlobal(Player.server().method_30002());
    }

    @Test
    @Order(1)
    void aPlayerWhoIsNoOperatorMayOnlyReadyUnreadyAndAskTheStatus() {
        // None of these three commands is accepted from Bob, so the arena keeps its defaults: no
        // lobby and 30 hide seconds, which later tests still expect.
        Player.type("as Bob /chameleon set lobby");
        Player.type("as Bob /chameleon time hide 60");
        Player.type("as Bob /chameleon start");
        String said = Player.said();
        assertTrue(said.contains("[Bob] Incorrect argument for command"), said);
        assertNull(arena().getLobby());
        assertEquals(30, arena().getHideSeconds());
        assertEquals(MatchPhase.LOBBY, MatchManager.getPhase());

        Player.type("as Bob /chameleon status");
        assertTrue(Player.said().contains("[Bob] §6Phase: §fLOBBY"));
        Player.type("as Bob /chameleon ready");
        assertTrue(MatchManager.isReady(Player.serverPlayer("Bob").method_5667()));
        Player.type("as Bob /chameleon unready");
        assertFalse(MatchManager.isReady(Player.serverPlayer("Bob").method_5667()));
    }

    @Test
    @Order(2)
    void startIsRefusedWhileTheArenaMissesPoints() {
        Player.type("/chameleon start");
        // Nothing is set yet, so all five points are listed as missing, in this order.
        assertTrue(Player.said().contains("[Steve] §cArena incomplete. Missing: §elobby seeker hider corner1 corner2"));
        assertEquals(MatchPhase.LOBBY, MatchManager.getPhase());
    }

    @Test
    @Order(3)
    void setRecordsEachPointWhereThePlayerStands() {
        // Standing exactly at 1.5 64 2.5 makes that the lobby point, which stop and join later
        // send players back to.
        Player.type("/tp Steve 1.5 64 2.5");
        Player.type("/chameleon set lobby");
        assertTrue(Player.said().contains("[Steve] §aSet §elobby §aat 1.5 64.0 2.5 §7(minecraft:overworld)"));
        assertEquals(new class_243(1.5, 64, 2.5), arena().getLobby());

        Player.type("/chameleon set attic");
        // An unknown point name is refused with the list of the five names set accepts.
        assertTrue(Player.said().contains("[Steve] Unknown point. Use lobby|seeker|hider|corner1|corner2"));

        // The upper-case SEEKER still ends up as the seeker room, as the assertion on
        // getSeekerRoom shows.
        Player.setPoint("SEEKER", 10, 64, 10);
        Player.setPoint("hider", 20, 64, 20);
        Player.setPoint("corner1", -30, 64, -30);
        Player.setPoint("corner2", 60, 64, 60);
        assertEquals(new class_243(10, 64, 10), arena().getSeekerRoom());
        // With all five points present, the arena counts as ready, which the ready and start tests
        // rely on.
        assertTrue(arena().isReadyToStart());
    }

    @Test
    @Order(4)
    void timeSetsEachPhaseWithinFiveSecondsToAnHour() {
        Player.type("/chameleon time hunt 120");
        // The upper-case RESULTS is still taken, as the value 5 read back shows.
        Player.type("/chameleon time RESULTS 5");
        assertTrue(Player.said().contains("[Steve] §aSet §ehunt §atime to §f120s"));
        assertEquals(120, arena().getHuntSeconds());
        assertEquals(5, arena().getResultsSeconds());

        // Both bounds are checked: 4 is below the minimum of 5 and 3601 above the maximum of 3600.
        // An unknown phase name is refused too, and hide stays at its default of 30.
        Player.type("/chameleon time hide 4");
        Player.type("/chameleon time hide 3601");
        Player.type("/chameleon time nap 60");
        String said = Player.said();
        assertTrue(said.contains("Integer must not be less than 5, found 4"), said);
        assertTrue(said.contains("Integer must not be more than 3600, found 3601"), said);
        assertTrue(said.contains("Unknown phase. Use hide|hunt|results"), said);
        assertEquals(30, arena().getHideSeconds());
    }

    @Test
    @Order(5)
    void seekersAreSetFromOneToEight() {
        Player.type("/chameleon seekers 3");
        assertTrue(Player.said().contains("[Steve] §aSeeker count set to §f3"));
        // Nine is past the limit of eight and is refused, leaving the count at 3.
        Player.type("/chameleon seekers 9");
        assertTrue(Player.said().contains("Integer must not be more than 8, found 9"));
        assertEquals(3, arena().getSeekerCount());
        // Back to one seeker, so the match started with two players later has exactly one seeker
        // and one hider.
        Player.type("/chameleon seekers 1");
    }

    @Test
    @Order(6)
    void modeTakesTheNamesAndAliasesItKnows() {
        // Aliases map to modes: oni gives INFECTION, dbl DOUBLE and classic NORMAL. An unknown
        // name such as chess leaves the mode unchanged. The test ends on NORMAL for the matches
        // that follow.
        Player.type("/chameleon mode oni");
        assertTrue(Player.said().contains("[Steve] §aMatch mode: §eInfection §7— tagged hiders join seekers"));
        assertEquals(MatchMode.INFECTION, arena().getMatchMode());
        Player.type("/chameleon mode dbl");
        assertEquals(MatchMode.DOUBLE, arena().getMatchMode());
        Player.type("/chameleon mode chess");
        assertTrue(Player.said().contains("§cUnknown mode. Use normal|infection|double"));
        assertEquals(MatchMode.DOUBLE, arena().getMatchMode());
        Player.type("/chameleon mode classic");
        assertEquals(MatchMode.NORMAL, arena().getMatchMode());
    }

    @Test
    @Order(7)
    void ammoIsAPoolOrOff() {
        // A number from 1 to 99 turns ammo on with that pool, and a word that is neither a number
        // nor an off word only prints the usage.
        Player.type("/chameleon ammo 7");
        assertTrue(Player.said().contains("[Steve] §aSeeker ammo §eON §f— pool 7"));
        assertTrue(arena().isAmmoEnabled());
        Player.type("/chameleon ammo lots");
        assertTrue(Player.said().contains("§cUsage: /chameleon ammo <off|1-99>"));
        // Turning ammo off keeps the stored pool of 7, so turning it on again later does not need
        // the size retyped.
        Player.type("/chameleon ammo disable");
        assertTrue(Player.said().contains("§aSeeker ammo limit §cOFF"));
        assertFalse(arena().isAmmoEnabled());
        assertEquals(7, arena().getAmmoPool());
    }

    @Test
    @Order(8)
    void arenaPlacesTheTemplateAroundThePlayerAndLiftsThem() throws IOException {
        // A resource pack of the game's own holds a template ahead of the mod's blank placeholder.
        File pack = new File("target/test-runs/admin/resourcepacks/arena-test");
        // A path inside the pack folder that holds the structure file the arena command loads.
        File template = new File(pack, "data/mivodex-chameleon/structures/film_arena.nbt");
        template.getParentFile().mkdirs();
        class_2507.method_10634(stoneAndAirTemplate(), template);
        // A stone block where the template's air cell lands shows that placement writes air over
        // what was there.
        Player.type("/setblock 82 64 180 stone");
        Player.type("/tp Steve 100 64 200");
        // With the player at 100 64 200, the template lands with its origin at 81 63 180. Template
        // (0, 1, 0) goes to 81 64 180 (stone) and (1, 1, 0) to 82 64 180 (air), and the player is
        // raised from y 64 to 65.
        Player.type("/chameleon arena");
        assertTrue(Player.said().contains("[Steve] §aMuseum arena placed!"));
        class_3218 world = Player.server().method_30002();
        assertEquals(class_2680.STONE, world.method_8320(new class_2338(81, 64, 180)));
        assertEquals(class_2680.AIR, world.method_8320(new class_2338(82, 64, 180)));
        assertEquals(65.0, Player.serverPlayer("Steve").method_23318());

        // Three bytes that are no valid structure make the same file unreadable, which the command
        // reports as a missing template.
        Files.write(template.toPath(), new byte[] {1, 2, 3});
        Player.type("/chameleon arena");
        assertTrue(Player.said().contains("[Steve] §cArena template missing from mod. Rebuild / reinstall the jar."));
        // Removes the pack so the broken template is not left behind in the run folder.
        Player.delete(pack);
    }

    /** A 2x2x1 template: stone at (0, 1, 0), an air cell at (1, 1, 0). */
    private static class_2487 stoneAndAirTemplate() {
        // Each name's palette index is its loop index, so block i points at state i: stone at x 0,
        // air at x 1, both at y 1.
        class_2499 palette = new class_2499();
        class_2499 blocks = new class_2499();
        String[] names = {"minecraft:stone", "minecraft:air"};
        for (int i = 0; i < names.length; i++) {
            class_2487 state = new class_2487();
            state.method_10582("Name", names[i]);
            palette.add(state);
            class_2487 block = new class_2487();
            block.method_10566("pos", ints(i, 1, 0));
            block.method_10569("state", i);
            blocks.add(block);
        }
        class_2487 nbt = new class_2487();
        // The size is 2 by 2 by 1, and its y of 2 covers the y = 1 of both blocks.
        nbt.method_10566("size", ints(2, 2, 1));
        nbt.method_10566("palette", palette);
        nbt.method_10566("blocks", blocks);
        return nbt;
    }

    private static class_2499 ints(int... values) {
        // Builds a list of int tags, used here for the three coordinates of pos and size.
        class_2499 list = new class_2499();
        for (int value : values) list.add(class_2497.method_23247(value));
        return list;
    }

    @Test
    @Order(9)
    void whenEveryLobbyPlayerIsReadyTheMatchStartsByItself() {
        // One ready player out of two does not start the match; Steve is told to wait instead.
        Player.type("/chameleon ready");
        assertEquals(MatchPhase.LOBBY, MatchManager.getPhase());
        assertTrue(Player.said().contains("[Steve] §aYou are ready. Waiting for others..."));
        // Bob's ready makes every lobby player ready, so the match moves straight to HIDE without
        // a start command.
        Player.type("as Bob /chameleon ready");
        assertEquals(MatchPhase.HIDE, MatchManager.getPhase());
        String said = Player.said();
        assertTrue(said.contains("[Steve] §a§lMatch started!"), said);
        // The ready that started the match keeps the match's message and waits for nobody.
        assertTrue(said.contains("[Bob] §aYou are ready."), said);
        assertFalse(said.contains("Waiting for others"), said);
        // The client has already received the hide phase's message, not only the server.
        assertEquals("Hiding phase — seekers locked in room", MatchClientState.getMessage());
    }

    @Test
    @Order(10)
    void duringAMatchStartSetAndTheSettingsAreRefused() {
        // Each of the four is refused while the match runs: start, set, mode and, for Bob, ready.
        Player.type("/chameleon start");
        Player.type("/chameleon set lobby");
        Player.type("/chameleon mode double");
        Player.type("as Bob /chameleon ready");
        String said = Player.said();
        assertTrue(said.contains("[Steve] §cMatch already running."), said);
        assertTrue(said.contains("[Steve] §cCannot change arena points during a match."), said);
        assertTrue(said.contains("[Steve] §cCannot change mode during a match."), said);
        assertTrue(said.contains("[Bob] §cMatch already in progress."), said);
    }

    @Test
    @Order(11)
    void statusListsTheRunningRound() {
        Player.type("/chameleon status");
        String said = Player.said();
        // The match picks the seeker itself, so the test works out which of the two it is before
        // checking the status line.
        class_3222 seeker = MatchManager.isSeeker(Player.serverPlayer("Bob").method_5667()) ? Player.serverPlayer("Bob") : Player.serverPlayer("Steve");
        assertTrue(said.contains("§6Phase: §fHIDE §7("), said);
        assertTrue(said.contains("§6Arena: §fready"), said);
        assertTrue(said.contains("§6Seekers: §c" + seeker.method_7334().getName()), said);
        // One seeker and two players leave exactly one alive hider.
        assertTrue(said.contains("§6Alive hiders: §a1"), said);
    }

    @Test
    @Order(12)
    void aPlayerWhoJoinsDuringAMatchWatchesAsASpectator() {
        // Carol joins during HIDE, so she gets game mode field_9219 and the SPECTATOR role instead
        // of a part in the round.
        Player.type("join Carol");
        class_3222 carol = Player.serverPlayer("Carol");
        assertEquals(class_1934.field_9219, carol.field_13974.method_14257());
        assertEquals(MatchRole.SPECTATOR, MatchManager.getRole(carol.method_5667()));
        assertTrue(Player.said().contains("[Carol] §7A match is in progress — wait for the next round."));
    }

    @Test
    @Order(13)
    void stopEndsTheMatchAndRestoresEveryone() {
        // Stop puts every player, Carol included, back in game mode field_9215 at the lobby point
        // from order 3.
        Player.type("/chameleon stop");
        assertTrue(Player.said().contains("[Steve] §cMatch stopped."));
        assertEquals(MatchPhase.LOBBY, MatchManager.getPhase());
        for (String name : new String[] {"Steve", "Bob", "Carol"}) {
            class_3222 player = Player.serverPlayer(name);
            assertEquals(class_1934.field_9215, player.field_13974.method_14257(), name);
            assertEquals(new class_243(1.5, 64, 2.5), player.method_19538(), name);
        }
    }

    @Test
    @Order(14)
    void aPlayerWhoJoinsTheLobbyIsSentToTheLobbyPoint() {
        // A join while in LOBBY sends the new player to the lobby point set in order 3.
        Player.type("join Dave");
        assertEquals(new class_243(1.5, 64, 2.5), Player.serverPlayer("Dave").method_19538());
    }

    @Test
    @Order(15)
    void theLastSeekerLeavingCancelsTheMatch() {
        // Carol and Dave leave so the next match has only Steve and Bob, one seeker and one hider.
        Player.type("leave Carol");
        Player.type("leave Dave");
        Player.type("/chameleon start");
        class_3222 bob = Player.serverPlayer("Bob");
        String seeker = MatchManager.isSeeker(bob.method_5667()) ? "Bob" : "Steve";
        assertEquals(MatchPhase.HIDE, MatchManager.getPhase());
        if (seeker.equals("Steve")) {
            // Last round's seeker is passed over while the pool allows: the next round's is Bob.
            Player.type("/chameleon stop");
            Player.type("/chameleon start");
        }
        // Whichever way the first start went, Bob is the seeker by now.
        assertTrue(MatchManager.isSeeker(bob.method_5667()));
        // The only seeker leaving cancels the match and returns the phase to LOBBY.
        Player.type("leave Bob");
        assertTrue(Player.said().contains("[Steve] §cAll seekers left — match cancelled."));
        assertEquals(MatchPhase.LOBBY, MatchManager.getPhase());
    }
}
