/*
 * Checks, through one running client, the limits the mod puts on the local player: the forced
 * camera, gamma and FOV, the hotbar, when the gun fires, player light and the admin unlock that
 * lifts them. The tests run in @Order order on one world, and each match test ends with a stop so
 * the next starts in the lobby. Input goes in as real key and mouse events through the Player
 * helper. Results are read from the client's options and from the server player, so a lock that
 * only looked right on the client would fail here.
 */
package com.mivodex.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivodex.chameleon.client.ChameleonLocks;
import com.mivodex.chameleon.client.FreeCamController;
import com.mivodex.chameleon.client.MatchSettingsScreen;
import com.mivodex.chameleon.client.WallStickController;
import com.mivodex.chameleon.client.game.MatchClientState;
import com.mivodex.chameleon.game.MatchPhase;
import com.mivodex.chameleon.game.MatchRole;
import com.mivodex.chameleon.item.ModItems;

import java.awt.event.KeyEvent;

import net.minecraft.class_5498;
import net.minecraft.class_765;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The client's locks, played in the lobby and in matches: the forced camera, gamma, the seeker's
 * FOV, the hotbar, item use, the players' light, and the lobby screen's admin unlock.
 */
@TestMethodOrder(OrderAnnotation.class)
class ClientLocksTest {
    @BeforeAll
    static void start() {
        Player.start("Steve", "target/test-runs/client-locks");
        // A five-second hide makes the wait for the hunt short, and one seeker leaves Steve and
        // Bob one role each.
        Player.setUpArena();
        Player.type("/chameleon seekers 1");
        Player.type("/chameleon time hide 5");
        Player.type("join Bob");
        // Bob stands four blocks along +z, the direction yaw 0 faces, so Steve looks straight at
        // him when his light is recorded.
        Player.type("/tp Steve 0.5 64 0.5 0 0");
        Player.type("/tp Bob 0.5 64 4.5");
    }

    private static class_5498 perspective() { return Player.client().field_1690.method_31044(); }
    private static double gamma() { return Player.client().field_1690.method_42473().method_41753(); }
    /**
     * The slot is read from the server's copy of Steve's inventory, so a slot change counts only
     * once the server has it.
     */
    private static int selectedSlot() { return Player.serverPlayer("Steve").method_31548().field_7545; }

    /** The server's gun cooldown, which every shot the server fires sets; then lets it run out. */
    private static boolean gunFired() {
        // Reads whether the server put SEEKER_GUN on cooldown, then waits 15 ticks so the next
        // call starts with no cooldown.
        boolean fired = Player.serverPlayer("Steve").method_7357().method_7904(ModItems.SEEKER_GUN);
        Player.ticks(15);
        return fired;
    }

    /** A click held for a tick, as the mod reads some buttons from the window on its tick. */
    private static void click(int button) {
        Player.mouse(button, true);
        Player.ticks(1);
        Player.mouse(button, false);
        // Two ticks after the release let the mod's tick read the button as up before the next
        // input.
        Player.ticks(2);
    }

    /**
     * Escape, Chameleon Lobby, then Admin Unlock, which lies below the window at GUI scale 2:
     * Shift+Tab with nothing focused reaches the last button (Done), again the one above it.
     */
    private static void toggleAdminUnlock() {
        Player.press(KeyEvent.VK_ESCAPE);
        Player.click(213, 215);
        assertInstanceOf(MatchSettingsScreen.class, Player.client().field_1755);
        Player.press(KeyEvent.VK_SHIFT, KeyEvent.VK_TAB);
        Player.press(KeyEvent.VK_SHIFT, KeyEvent.VK_TAB);
        // Enter presses the focused button, the unlock toggle. The two escapes after it close the
        // lobby screen and then the pause menu.
        Player.press(KeyEvent.VK_ENTER);
        Player.press(KeyEvent.VK_ESCAPE);
        Player.press(KeyEvent.VK_ESCAPE);
    }

    @Test
    @Order(1)
    void inTheLobbyTheCameraStaysBehindTheGammaAtOneThePlayersLitAndTheHotbarFixed() {
        // In the lobby the perspective is held at field_26665, and F5 does not move it.
        assertEquals(class_5498.field_26665, perspective());
        Player.press(KeyEvent.VK_F5);
        assertEquals(class_5498.field_26665, perspective());

        // Gamma set to 0.3 is back at 1.0 one tick later, so the lock rewrites it every tick
        // rather than only once.
        Player.client().field_1690.method_42473().method_41748(0.3);
        Player.ticks(1);
        assertEquals(1.0, gamma());

        // Neither the number key nor the wheel moves the hotbar off slot 0 in the lobby.
        Player.press(KeyEvent.VK_3);
        assertEquals(0, selectedSlot());
        Player.wheel(-1);
        Player.ticks(1);
        assertEquals(0, selectedSlot());

        // Both players are drawn with the light value packed from 15 and 15, whatever the real
        // light at their spot.
        assertEquals(class_765.method_23687(15, 15), Player.client().lastRenderLight.get("Bob"));
        assertEquals(class_765.method_23687(15, 15), Player.client().lastRenderLight.get("Steve"));
    }

    @Test
    @Order(2)
    void aSeekerSeesInFirstPersonAtFov70AndTheGunFiresOnlyInTheHunt() {
        Player.startAs(MatchRole.SEEKER);
        assertEquals(MatchPhase.HIDE, MatchClientState.getPhase());
        // As seeker the perspective is held at field_26664, and F5 does not change it.
        assertEquals(class_5498.field_26664, perspective());
        Player.press(KeyEvent.VK_F5);
        assertEquals(class_5498.field_26664, perspective());
        // An FOV of 100 is pulled back to 70 on the next tick.
        Player.client().field_1690.method_41808().method_41748(100);
        Player.ticks(1);
        assertEquals(70, Player.client().field_1690.method_41808().method_41753());

        Player.messages();
        // Button 1 is the fire click; during HIDE the client refuses it without sending a shot.
        click(1);
        assertFalse(gunFired(), "no shot while hiding");
        assertFalse(Player.said().contains("You can only fire during the hunt"), "the client keeps the refused shot to itself");

        while (MatchClientState.getPhase() == MatchPhase.HIDE) Player.ticks(10);
        assertEquals(MatchPhase.HUNT, MatchClientState.getPhase());
        // Pitch -60 aims the shot upward from a clear spot.
        Player.type("/tp Steve 20 64 20 0 -60");
        click(1);
        assertTrue(gunFired(), "the seeker's gun fires in the hunt");
        // Ends the match so the next test starts from the lobby.
        Player.type("/chameleon stop");
    }

    @Test
    @Order(3)
    void theAdminUnlockLiftsEveryLockAndEndsTheHiderToolsUntilItIsTurnedOff() {
        Player.startAs(MatchRole.HIDER);
        Player.press(KeyEvent.VK_5);
        // Key 5 turns on the free camera for a hider; the unlock has to end it.
        assertTrue(FreeCamController.isActive());

        toggleAdminUnlock();
        assertTrue(ChameleonLocks.isAdminUnlocked());
        assertTrue(Player.said().contains("[Steve actionbar] §aAdmin unlock ON"));
        assertFalse(FreeCamController.isActive());
        // With the unlock on, F5 reaches field_26666, a perspective the locks never allow.
        Player.press(KeyEvent.VK_F5);
        assertEquals(class_5498.field_26666, perspective());
        Player.client().field_1690.method_42473().method_41748(0.3);
        // Key 3 selects slot 2 (slots count from zero), and wheel -1 then moves down to slot 1.
        Player.press(KeyEvent.VK_3);
        assertEquals(2, selectedSlot());
        Player.wheel(-1);
        Player.ticks(1);
        assertEquals(1, selectedSlot());
        assertEquals(0.3, gamma());
        // Bob's packed light now comes from 0 and 15 instead of the forced 15 and 15, so the light
        // lock is lifted too.
        assertEquals(class_765.method_23687(0, 15), Player.client().lastRenderLight.get("Bob"));
        Player.press(KeyEvent.VK_5);
        assertFalse(FreeCamController.isActive(), "no free camera while unlocked");
        // Button 0 would start the wall orbit for a hider; the unlock blocks it.
        click(0);
        assertFalse(WallStickController.isOrbitActive(), "no orbit while unlocked");

        toggleAdminUnlock();
        assertFalse(ChameleonLocks.isAdminUnlocked());
        // Turning the unlock off brings every lock back at once: perspective, gamma, hotbar and
        // light.
        assertEquals(class_5498.field_26665, perspective());
        assertEquals(1.0, gamma());
        // Key 7 is ignored again, so the slot stays at the 1 chosen while unlocked.
        Player.press(KeyEvent.VK_7);
        assertEquals(1, selectedSlot());
        assertEquals(class_765.method_23687(15, 15), Player.client().lastRenderLight.get("Bob"));
        Player.press(KeyEvent.VK_5);
        assertTrue(FreeCamController.isActive(), "the hider tools are back");
        // Turns the free camera off again before stopping, so it does not carry into the next
        // match.
        Player.press(KeyEvent.VK_5);
        Player.type("/chameleon stop");
    }

    @Test
    @Order(4)
    void aHiderHoldingTheGunInTheDoubleHuntFiresItFromTheStickOrbit() {
        // In double mode a hider can also fire the gun in the hunt, which this test uses.
        Player.type("/chameleon mode double");
        Player.type("/chameleon start");
        while (MatchClientState.getPhase() == MatchPhase.HIDE) Player.ticks(10);
        assertEquals(MatchPhase.HUNT, MatchClientState.getPhase());
        assertEquals(MatchRole.HIDER, MatchClientState.getRole());
        Player.type("/tp Steve 20 64 20 0 -60");
        // Button 0 starts the orbit and button 1 fires from it; the second button 0 ends the
        // orbit.
        click(0);
        assertTrue(WallStickController.isOrbitActive());
        click(1);
        assertTrue(gunFired(), "the gun fires in the orbit");
        click(0);
        assertFalse(WallStickController.isOrbitActive());
        Player.type("/chameleon stop");
    }
}
