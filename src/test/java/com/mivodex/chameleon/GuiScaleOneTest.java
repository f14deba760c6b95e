/*
 * Runs the game at GUI scale 1, then drives the lobby screen and the paint studio by clicking
 * their buttons. clickButton finds a button by its label through reflection and clicks its centre,
 * so the test follows the layout. The studio test reads both the normals the client last drew per
 * player and the server's private flat-shading map. Together these show that the toggle reaches
 * the server and that the server passes each player's flag on to the other clients. The two tests
 * share one world and run in @Order order.
 */
package com.mivodex.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivodex.chameleon.client.ChameleonLocks;
import com.mivodex.chameleon.client.DynamicSkinManager;
import com.mivodex.chameleon.client.MatchSettingsScreen;
import com.mivodex.chameleon.client.PaintScreen;
import com.mivodex.chameleon.client.SelfPaintEngine;
import com.mivodex.chameleon.game.MatchManager;
import com.mivodex.chameleon.game.MatchPhase;
import com.mivodex.chameleon.game.MatchRole;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_339;
import net.minecraft.class_437;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * A game started with "guiScale:1" in its options: the GUI is the window's 854x480, so the whole
 * lobby screen and the paint studio fit, and their lowest buttons take clicks.
 */
@TestMethodOrder(OrderAnnotation.class)
class GuiScaleOneTest {
    @BeforeAll
    static void start() {
        // The third argument is a line for the game's options, here giving GUI scale 1.
        Player.start("Steve", "target/test-runs/gui-scale-one", "guiScale:1");
        Player.setUpArena();
        // An hour-long hide keeps the match in HIDE for the whole studio test.
        Player.type("/chameleon time hide 3600");
        Player.type("join Bob");
        Player.messages();
    }

    private static UUID steve() { return Player.client().field_1724.method_5667(); }

    /** Clicks the middle of the open screen's button that bears this label. */
    @SuppressWarnings("unchecked")
    private static void clickButton(String label) throws ReflectiveOperationException {
        // The screen's children list is read by reflection; each child is treated as a button with
        // a label and bounds.
        Field children = class_437.class.getDeclaredField("children");
        children.setAccessible(true);
        for (class_339 button : (List<class_339>) children.get(Player.client().field_1755)) {
            if (button.method_25369().getString().equals(label)) {
                // Clicks the centre, x plus half the width and y plus half the height, so a small
                // change in layout still hits.
                Player.click(button.method_46426() + button.method_25368() / 2.0, button.method_46427() + button.method_25364() / 2.0);
                return;
            }
        }
        // Fails loudly when no button carries the label, instead of clicking nothing.
        throw new AssertionError("no button " + label);
    }

    /**
     * How many distinct normals the client used when it last drew this player's model; 1 means
     * flat.
     */
    private static int normals(String player) { return Player.client().lastRenderNormals.get(player).size(); }

    @SuppressWarnings("unchecked")
    private static Boolean serverFlat(UUID player) throws ReflectiveOperationException {
        // Reads the server's private map of each player's flat flag; the value is null for a
        // player with no entry.
        var field = PaintSyncPackets.class.getDeclaredField("serverFlatShading");
        field.setAccessible(true);
        return ((Map<UUID, Boolean>) field.get(null)).get(player);
    }

    @Test
    @Order(1)
    void theLobbyScreensStartStopAndAdminUnlockTakeClicks() throws Exception {
        // Confirms the option took effect before any click relies on the scale-1 layout.
        assertEquals(1.0, Player.client().method_22683().method_4495());
        Player.press(KeyEvent.VK_ESCAPE);
        clickButton("Chameleon Lobby");
        assertInstanceOf(MatchSettingsScreen.class, Player.client().field_1755);

        // Each click is followed by ticks, so the server has handled the start or stop before the
        // phase is read.
        clickButton("Start Match");
        Player.ticks(1);
        assertEquals(MatchPhase.HIDE, MatchManager.getPhase());
        Player.ticks(8);
        clickButton("Stop Match");
        Player.ticks(1);
        assertEquals(MatchPhase.LOBBY, MatchManager.getPhase());
        Player.ticks(8);
        // The button's label shows the current state: pressing the OFF label turns the unlock on,
        // and the label then reads ON.
        clickButton("Admin Unlock OFF");
        assertTrue(ChameleonLocks.isAdminUnlocked());
        Player.ticks(8);
        clickButton("Admin Unlock ON");
        assertFalse(ChameleonLocks.isAdminUnlocked());
        Player.press(KeyEvent.VK_ESCAPE);
        Player.press(KeyEvent.VK_ESCAPE);
    }

    @Test
    @Order(2)
    void theStudiosFlatShadingToggleAndResetTakeClicksAndTheServerPassesTheFlagOn() throws Exception {
        Player.startAs(MatchRole.HIDER);
        Player.type("/tp Steve 20 64 20 0 0");
        // Bob stands 1.3 blocks beside Steve, both facing the same way, so both models are drawn
        // for the normal counts.
        Player.type("/tp Bob 21.3 64 20 0 0");
        Player.press(KeyEvent.VK_F);
        assertInstanceOf(PaintScreen.class, Player.client().field_1755);

        // Everyone starts flat: all faces of a model are drawn with one normal.
        assertEquals(1, normals("Steve"));
        assertEquals(1, normals("Bob"));
        assertEquals(true, serverFlat(steve()));
        // The toggle at (24, 272) changes only Steve's own drawing and his flag on the server; Bob
        // stays flat.
        Player.click(24, 272);
        assertTrue(normals("Steve") > 1);
        assertEquals(1, normals("Bob"));
        assertEquals(false, serverFlat(steve()));
        // A second click flips both back to flat.
        Player.click(24, 272);
        assertEquals(1, normals("Steve"));
        assertEquals(true, serverFlat(steve()));

        // The server passes on each player's flag: with Bob's off, his model keeps its normals.
        UUID bob = Player.serverPlayer("Bob").method_5667();
        // Sends Steve's client Bob's flag as off; two ticks later Bob's model is drawn with its
        // own normals.
        PaintSyncPackets.sendFlatData(Player.serverPlayer("Steve"), bob, false);
        Player.ticks(2);
        assertTrue(normals("Bob") > 1);
        PaintSyncPackets.sendFlatData(Player.serverPlayer("Steve"), bob, true);
        Player.ticks(2);
        assertEquals(1, normals("Bob"));

        // The reset below it makes the skin white again.
        SelfPaintEngine.setBrushColor(0xFFFF0000);
        // Paints a red pixel at (10, 10), so the skin pixel there is no longer -1, opaque white as
        // a signed ARGB int.
        DynamicSkinManager.getInstance().applyBrush(steve(), 10, 10, 1);
        assertFalse(DynamicSkinManager.getInstance().getSkinNativeImage(steve()).method_4315(10, 10) == -1);
        // The reset button just below the toggle makes that pixel -1 again and posts its
        // action-bar message.
        Player.click(24, 305);
        assertEquals(-1, DynamicSkinManager.getInstance().getSkinNativeImage(steve()).method_4315(10, 10));
        assertTrue(Player.said().contains("[Steve actionbar] §a[Chameleon] Skin reset to White Chameleon base!"));
    }
}
