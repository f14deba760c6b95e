/*
 * Plays Steve with Bob in a two-player lobby and checks the match interface on the client: the
 * ready toggle, the lobby settings screen, the HUD text in each phase and role, which hider tools
 * end when the phase or role changes, and what leaving the server clears. The setup sets the hide,
 * hunt and results phases to 5 each, so Player.waitFor soon reaches each phase. The tests run in
 * @Order on one session, and each puts back the mode, seeker count, ammo and hide time it changes,
 * so the next test starts from the defaults. The session ends in the last test, which quits, so
 * there is no @AfterAll.
 */
package com.mivodex.chameleon;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivodex.chameleon.client.ChameleonLocks;
import com.mivodex.chameleon.client.DynamicSkinManager;
import com.mivodex.chameleon.client.FreeCamController;
import com.mivodex.chameleon.client.MatchSettingsScreen;
import com.mivodex.chameleon.client.NameplateController;
import com.mivodex.chameleon.client.PaintScreen;
import com.mivodex.chameleon.client.PoseMenuScreen;
import com.mivodex.chameleon.client.SelfPaintEngine;
import com.mivodex.chameleon.client.WallStickController;
import com.mivodex.chameleon.client.game.MatchClientState;
import com.mivodex.chameleon.client.pose.PoseManager;
import com.mivodex.chameleon.game.MatchManager;
import com.mivodex.chameleon.game.MatchMode;
import com.mivodex.chameleon.game.MatchPhase;
import com.mivodex.chameleon.game.MatchRole;

import java.awt.event.KeyEvent;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_433;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The match interface as a player meets it: the HUD that follows the server's state, readying up
 * by H or the HUD button, the lobby screen behind Escape, and what phase and role changes do on the
 * client.
 */
@TestMethodOrder(OrderAnnotation.class)
class MatchInterfaceTest {
    @BeforeAll
    static void start() {
        Player.start("Steve", "target/test-runs/match-interface");
        Player.setUpArena();
        Player.type("/chameleon time hide 5");
        Player.type("/chameleon time hunt 5");
        Player.type("/chameleon time results 5");
        Player.type("join Bob");
        // Gives Bob's join time to arrive before the first HUD checks.
        Player.ticks(20);
        Player.messages();
    }

    /**
     * The server-side UUID, as MatchManager and PaintSyncPackets key their state by it.
     */
    private static UUID steve() { return Player.serverPlayer("Steve").method_5667(); }
    private static List<String> screen() { return Player.screen(); }

    private static boolean shows(String text) { return screen().contains(text); }

    /**
     * For HUD lines whose end, such as the timer, changes from tick to tick.
     */
    private static boolean showsStart(String start) { return screen().stream().anyMatch(t -> t.startsWith(start)); }

    /** A HUD click: the mod reads the button from the window on its tick, so it is held for one. */
    private static void hudClick(double x, double y) {
        Player.moveTo(x, y);
        Player.mouse(0, true);
        Player.ticks(1);
        Player.mouse(0, false);
        // The extra ticks let the server's answer come back to the HUD before the test reads it.
        Player.ticks(2);
    }


    private static void openLobbyScreen() {
        Player.press(KeyEvent.VK_ESCAPE);
        // Escape opens the pause screen, which carries the Chameleon Lobby button.
        assertInstanceOf(class_433.class, Player.client().field_1755);
        assertTrue(shows("Chameleon Lobby"), screen().toString());
        Player.click(213, 215);
        assertInstanceOf(MatchSettingsScreen.class, Player.client().field_1755);
    }

    @Test
    @Order(1)
    void hOrAClickOnTheHudReadyButtonFlipsTheReadyFlagOnTheServer() {
        assertEquals(MatchPhase.LOBBY, MatchClientState.getPhase());
        assertTrue(shows("NOT READY  (H)"), screen().toString());
        // Two players, Steve and Bob, and neither is ready.
        assertTrue(shows("0/2 ready"), screen().toString());

        Player.press(KeyEvent.VK_H);
        Player.ticks(1);
        assertTrue(MatchManager.isReady(steve()));
        assertTrue(Player.said().contains("[Steve actionbar] §aYou are ready. Waiting for others..."));
        assertTrue(shows("READY  (H)"), screen().toString());
        assertTrue(shows("1/2 ready"), screen().toString());

        // The HUD ready button flips the flag back, just as H does.
        hudClick(213, 196);
        assertFalse(MatchManager.isReady(steve()));
        assertTrue(shows("NOT READY  (H)"), screen().toString());
        assertTrue(shows("0/2 ready"), screen().toString());
    }

    @Test
    @Order(2)
    void theLobbyScreenReadiesSetsUpStartsAndStopsTheMatchThroughThePlayersCommands() {
        openLobbyScreen();
        assertTrue(shows("LOBBY · Normal · Seekers 1 · Ammo off"), screen().toString());
        assertTrue(shows("Click to Ready  (H)"), screen().toString());

        Player.click(213, 66);
        Player.ticks(1);
        assertTrue(MatchManager.isReady(steve()));
        assertTrue(shows("You're Ready!  (H)"), screen().toString());
        assertTrue(shows("Ready 1/2  ·  Host OP for settings"), screen().toString());
        // This click comes too soon after the ready click, so the mode stays Normal.
        Player.click(212, 95); // Infection, inside the cooldown: dropped
        Player.ticks(8);
        assertEquals(MatchMode.NORMAL, MatchClientState.getMode());

        // The eight ticks between clicks keep each one clear of the cooldown.
        Player.click(212, 95);
        Player.ticks(8);
        Player.click(320, 125); // Seekers +
        Player.ticks(8);
        Player.click(212, 155); // Ammo 5
        Player.ticks(8);
        Player.click(342, 186); // Hide +10s
        Player.ticks(8);
        assertTrue(shows("LOBBY · Infection · Seekers 2 · Ammo 5"), screen().toString());
        assertTrue(shows("2 seeker(s)"), screen().toString());
        // The hide time of 5 plus 10 is 15.
        assertTrue(shows("Hide  15s"), screen().toString());
        String said = Player.said();
        assertTrue(said.contains("[Steve] §aMatch mode: §eInfection"), said);
        assertTrue(said.contains("[Steve] §aSet §ehide §atime to §f15s"), said);

        // Start and Stop lie below the window at GUI scale 2: Tab reaches them from the clicked
        // Hide +10s, past the hunt and results rows' buttons.
        for (int i = 0; i < 5; i++) Player.press(KeyEvent.VK_TAB);
        Player.press(KeyEvent.VK_ENTER);
        Player.ticks(1);
        assertEquals(MatchPhase.HIDE, MatchManager.getPhase());
        assertTrue(shows("Match Running…"), screen().toString());
        Player.press(KeyEvent.VK_TAB);
        // Stop, pressed right after Start, is dropped by the cooldown, so the phase is still HIDE.
        Player.press(KeyEvent.VK_ENTER); // Stop, inside the cooldown: dropped
        Player.ticks(8);
        assertEquals(MatchPhase.HIDE, MatchManager.getPhase());
        // The same button pressed eight ticks later stops the match.
        Player.press(KeyEvent.VK_ENTER);
        Player.ticks(1);
        assertEquals(MatchPhase.LOBBY, MatchClientState.getPhase());
        assertTrue(Player.said().contains("[Steve] §cMatch stopped."));

        Player.ticks(8);
        Player.click(213, 212); // Done
        assertInstanceOf(class_433.class, Player.client().field_1755);
        Player.press(KeyEvent.VK_ESCAPE);
        assertNull(Player.client().field_1755);
        // Puts back the settings this test changed.
        Player.type("/chameleon mode normal");
        Player.type("/chameleon seekers 1");
        Player.type("/chameleon ammo off");
        Player.type("/chameleon time hide 5");
    }

    @Test
    @Order(3)
    void theHudShowsPhaseRoleTimerAndHidersWithTheHintsOfTheRoleAndNothingOverTheStudio() {
        Player.startAs(MatchRole.HIDER);
        // With a 5-second hide phase the timer reads 00:0 followed by one digit.
        assertTrue(showsStart("HIDE  ·  Hider  ·  00:0"), screen().toString());
        assertTrue(screen().stream().anyMatch(t -> t.startsWith("HIDE  ·  ") && t.endsWith("  ·  Hiders 1/1")), screen().toString());
        assertTrue(shows("Hiding phase — seekers locked in room"), screen().toString());
        assertTrue(shows("[1] Taunt") && shows("[5] Free Cam"), screen().toString());
        assertTrue(shows("LMB LOCK OFF  ·  Walk  ·  Space Stick  ·  [5] Free Cam"), screen().toString());
        assertFalse(shows("Hide Points"));
        Player.press(KeyEvent.VK_5);
        assertTrue(shows("FREE CAM  ·  WASD  ·  Space/Shift  ·  Sprint Fast  ·  [5] Exit"), screen().toString());
        assertTrue(shows("[5] Free Cam ON"), screen().toString());
        Player.press(KeyEvent.VK_5);
        Player.press(KeyEvent.VK_F);
        assertInstanceOf(PaintScreen.class, Player.client().field_1755);
        // Over the paint studio the HUD shows neither the phase line nor any hider hints.
        assertFalse(showsStart("HIDE  ·  ") || shows("[1] Taunt") || showsStart("LMB LOCK"), screen().toString());
        Player.press(KeyEvent.VK_F);
        Player.type("/chameleon stop");

        Player.startAs(MatchRole.SEEKER);
        assertTrue(showsStart("HIDE  ·  Seeker  ·  00:0"), screen().toString());
        assertTrue(shows("Hide Points") && shows("No sightings yet…"), screen().toString());
        assertFalse(shows("[1] Taunt") || showsStart("LMB LOCK"), screen().toString());
        Player.waitFor(MatchPhase.HUNT);
        assertTrue(showsStart("HUNT  ·  Seeker  ·  00:0"), screen().toString());
        assertTrue(shows("Hunt!"), screen().toString());
        // Bob stands four blocks ahead, in full view, till the hunt runs out.
        Player.type("/tp Steve 20 64 20 0 0");
        Player.type("/tp Bob 20 64 24");
        Player.waitFor(MatchPhase.RESULTS);
        assertTrue(showsStart("ANSWER CHECK  ·  Seeker  ·  00:0"), screen().toString());
        assertTrue(shows("HIDERS WIN! ANSWER CHECK"), screen().toString());
        // The results board ranks Bob first with his points.
        assertTrue(screen().stream().anyMatch(t -> t.matches("#1  Bob  \\d+  CENTER")), screen().toString());
        Player.waitFor(MatchPhase.LOBBY);
        assertTrue(shows("NOT READY  (H)"), screen().toString());

        // The lobby drops last round's board, and shows the nameplates that a seeker stopped
        // mid-round had hidden.
        assertTrue(MatchClientState.getBoard().isEmpty());
        Player.startAs(MatchRole.SEEKER);
        // Steve as seeker has the nameplates hidden; stopping the match mid-round shows them
        // again.
        assertTrue(NameplateController.areHidden());
        Player.type("/chameleon stop");
        assertFalse(NameplateController.areHidden());
    }

    @Test
    @Order(4)
    void enteringResultsOrTheLobbyOrLosingTheHiderRoleEndsTheHiderToolsAndTheLobbyResetsSkinsAndPoses() {
        DynamicSkinManager skins = DynamicSkinManager.getInstance();
        // Steve's skin bytes before any painting, which the lobby must restore.
        byte[] white = skins.getRawData(steve());

        // Results: the free camera and the pose menu end.
        Player.startAs(MatchRole.HIDER);
        Player.waitFor(MatchPhase.HUNT);
        Player.press(KeyEvent.VK_5);
        // Free camera and pose menu both open in the hunt, then the results phase ends each.
        Player.press(KeyEvent.VK_R);
        assertInstanceOf(PoseMenuScreen.class, Player.client().field_1755);
        assertTrue(FreeCamController.isActive());
        Player.waitFor(MatchPhase.RESULTS);
        assertNull(Player.client().field_1755);
        assertFalse(FreeCamController.isActive());
        Player.waitFor(MatchPhase.LOBBY);

        // The lobby: a pose, a painted face, a stick to a wall and the open studio all end.
        Player.startAs(MatchRole.HIDER);
        // Faces +z, so the block set at (20, 65, 21) below sits right in front of Steve for the
        // stick.
        Player.type("/tp Steve 20 64 20 0 0");
        Player.press(KeyEvent.VK_R);
        HiderToolsTest.clickPose("Crouch");
        assertEquals("crouch", PoseManager.getInstance().getActivePoseName());
        assertEquals("crouch", PaintSyncPackets.getPose(steve()));
        Player.press(KeyEvent.VK_F);
        // The studio paints what the last frame drew, so frames go on while the click arrives.
        Player.drawWhileWaiting(true);
        Player.click(204.25, 109); // the face, seen from the front
        Player.drawWhileWaiting(false);
        assertFalse(Arrays.equals(white, skins.getRawData(steve())), "painted");
        Player.press(KeyEvent.VK_F);
        Player.type("/setblock 20 65 21 stone");
        Player.hold(KeyEvent.VK_SPACE, true);
        Player.ticks(1);
        Player.hold(KeyEvent.VK_SPACE, false);
        Player.ticks(1);
        assertTrue(WallStickController.isStuck());
        // F while stuck opens paint mode, so the stop has four things to end at once.
        Player.press(KeyEvent.VK_F);
        assertTrue(SelfPaintEngine.isPaintMode());
        Player.type("/chameleon stop");
        Player.ticks(1);
        assertEquals(MatchPhase.LOBBY, MatchClientState.getPhase());
        assertNull(Player.client().field_1755);
        assertFalse(SelfPaintEngine.isPaintMode());
        assertFalse(WallStickController.isStuck());
        // The lobby restores the skin bytes exactly, and clears the pose on both client and
        // server.
        assertArrayEquals(white, skins.getRawData(steve()));
        assertNull(PoseManager.getInstance().getActivePoseName());
        assertNull(PaintSyncPackets.getPose(steve()));
        // Removes the block the stick used.
        Player.type("/setblock 20 65 21 air");

        // Losing the hider role: Carl, a second hider, keeps the match going when the seeker
        // paints Steve.
        Player.type("join Carl");
        Player.type("/chameleon start");
        // Roles are handed out anew each start, so the match is restarted, up to six more times,
        // until Steve is a hider.
        for (int i = 0; i < 6 && MatchClientState.getRole() != MatchRole.HIDER; i++) {
            Player.type("/chameleon stop");
            Player.type("/chameleon start");
        }
        assertEquals(MatchRole.HIDER, MatchClientState.getRole());
        // Whichever of Bob and Carl is the seeker is the one moved and made to use the tool.
        String seeker = MatchManager.isSeeker(Player.serverPlayer("Bob").method_5667()) ? "Bob" : "Carl";
        Player.waitFor(MatchPhase.HUNT);
        Player.type("/tp Steve 20 64 20 0 0");
        // Yaw 180 looks toward −z, so the seeker at z 24 faces Steve at z 20.
        Player.type("/tp " + seeker + " 20 64 24 180 0");
        Player.press(KeyEvent.VK_5);
        Player.press(KeyEvent.VK_R);
        assertTrue(FreeCamController.isActive());
        assertInstanceOf(PoseMenuScreen.class, Player.client().field_1755);
        Player.type("as " + seeker + " use");
        Player.ticks(1);
        assertEquals(MatchPhase.HUNT, MatchClientState.getPhase());
        // Steve is now a spectator, and the pose menu and free camera he had open are closed.
        assertEquals(MatchRole.SPECTATOR, MatchClientState.getRole());
        assertNull(Player.client().field_1755);
        assertFalse(FreeCamController.isActive());
        Player.type("/chameleon stop");
        Player.type("leave Carl");
    }

    @Test
    @Order(5)
    void readyIsRefusedInAMatchSettingsToNonOperatorsAndAHiderWithTheGunIsAHunter() {
        Player.startAs(MatchRole.HIDER);
        Player.messages();
        Player.press(KeyEvent.VK_H);
        hudClick(213, 196);
        Player.ticks(1);
        // In a match neither H nor the HUD click changes the ready flag, and no actionbar message
        // comes back.
        assertFalse(MatchManager.isReady(steve()));
        assertFalse(Player.said().contains("[Steve actionbar]"), "the client sends nothing");
        assertFalse(shows("NOT READY  (H)") || shows("READY  (H)"), screen().toString());
        Player.type("/chameleon stop");

        // Bob is not an operator, so the command is refused and the seeker count stays 1.
        Player.type("as Bob /chameleon seekers 3");
        assertTrue(Player.said().contains("[Bob] Incorrect argument for command"));
        assertEquals(1, MatchClientState.getSeekerCount());

        Player.type("/chameleon mode double");
        Player.type("/chameleon start");
        Player.waitFor(MatchPhase.HUNT);
        // In double mode the HUD names Steve's role Hunter in the hunt, with the Hide Points board
        // and no taunt hint.
        assertTrue(showsStart("HUNT  ·  Hunter  ·  00:0"), screen().toString());
        assertTrue(shows("Hide Points"), screen().toString());
        assertFalse(shows("[1] Taunt"), screen().toString());
        Player.type("/chameleon stop");
        Player.type("/chameleon mode normal");
    }

    @Test
    @Order(6)
    void leavingTheServerClearsTheClientsMatchStateAndTheAdminUnlock() {
        Player.startAs(MatchRole.SEEKER);
        openLobbyScreen();
        // Two Shift+Tabs move focus back to the Admin Unlock button, which lies below the window.
        Player.press(KeyEvent.VK_SHIFT, KeyEvent.VK_TAB);
        Player.press(KeyEvent.VK_SHIFT, KeyEvent.VK_TAB);
        Player.press(KeyEvent.VK_ENTER); // Admin Unlock, below the window
        assertTrue(ChameleonLocks.isAdminUnlocked());

        // Quitting resets the client's phase, role, timer and board, and clears the admin unlock.
        Player.quit();
        assertEquals(MatchPhase.IDLE, MatchClientState.getPhase());
        assertEquals(MatchRole.NONE, MatchClientState.getRole());
        assertEquals(0, MatchClientState.getTimerTicks());
        assertTrue(MatchClientState.getBoard().isEmpty());
        assertFalse(ChameleonLocks.isAdminUnlocked());
    }
}
