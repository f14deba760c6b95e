package com.mivodex.chameleon;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivodex.chameleon.client.DynamicSkinManager;
import com.mivodex.chameleon.client.PaintScreen;
import com.mivodex.chameleon.client.SelfPaintEngine;
import com.mivodex.chameleon.client.game.MatchClientState;
import com.mivodex.chameleon.client.render.GeometryCapture;
import com.mivodex.chameleon.game.MatchManager;
import com.mivodex.chameleon.game.MatchPhase;
import com.mivodex.chameleon.game.MatchRole;

import java.awt.Color;
import java.awt.event.KeyEvent;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_2540;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The paint studio, played by a hider in the hide phase: the studio opens on F, the player paints
 * their own model by clicking and dragging on it, uses the tools and the eyedropper, and the server
 * keeps the painted skin. The studio is seen from the front at its default orbit, where the face
 * texels (u 8..15, v 8..15 of the skin) lie at the GUI pixels below.
 */
@TestMethodOrder(OrderAnnotation.class)
class PaintStudioTest {
    private static final double[] FACE_X = {200.5, 204.25, 208, 211.5, 215.25, 219, 222.75, 226.5};
    private static final double[] FACE_Y = {105.5, 109, 112.5, 116, 119.5, 123, 126.25, 129.5};
    private static final int WHITE = 0xFFFFFFFF, RED = 0xFFFF0000, BLUE = 0xFF0000FF, SKY = 0xFF78A6FF;
    // The studio at 427x240 GUI pixels: the dock starts at y 140; the sliders start at x 238 and are
    // 85 wide; the brush size slider runs from x 341, 74 wide.
    private static final double HUE_Y = 155, SAT_Y = 185, BRI_Y = 210, SLIDER_X0 = 238, SLIDER_X1 = 322;

    @BeforeAll
    static void start() {
        Player.start("Steve", "target/test-runs/paint-studio");
        Player.drawWhileWaiting(true);
        Player.setUpArena();
        Player.type("/chameleon time hide 3600");
        Player.type("join Bob");
        Player.type("/chameleon seekers 1");
        Player.messages();
    }

    private static UUID steve() { return Player.client().field_1724.method_5667(); }
    private static UUID bob() { return Player.serverPlayer("Bob").method_5667(); }

    private static boolean studioOpen() { return Player.client().field_1755 instanceof PaintScreen; }

    private static void face(int u, int v) { Player.click(FACE_X[u - 8], FACE_Y[v - 8]); }

    /** The skin every player starts with: white, the outer layer transparent. As ARGB, row by row. */
    static int[] whiteSkin() {
        int[] skin = new int[64 * 64];
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                boolean outer = (y < 16 && x >= 32) || (y >= 32 && y < 48) || (y >= 48 && (x < 16 || x >= 48));
                skin[y * 64 + x] = outer ? 0 : WHITE;
            }
        }
        return skin;
    }

    static int[] argb(byte[] rgba) {
        if (rgba == null) return null;
        int[] skin = new int[rgba.length / 4];
        for (int i = 0; i < skin.length; i++) {
            skin[i] = (rgba[i * 4 + 3] & 0xFF) << 24 | (rgba[i * 4] & 0xFF) << 16 | (rgba[i * 4 + 1] & 0xFF) << 8 | rgba[i * 4 + 2] & 0xFF;
        }
        return skin;
    }

    static byte[] rgba(int[] skin) {
        byte[] bytes = new byte[skin.length * 4];
        for (int i = 0; i < skin.length; i++) {
            bytes[i * 4] = (byte) (skin[i] >> 16);
            bytes[i * 4 + 1] = (byte) (skin[i] >> 8);
            bytes[i * 4 + 2] = (byte) skin[i];
            bytes[i * 4 + 3] = (byte) (skin[i] >>> 24);
        }
        return bytes;
    }

    /** The skin the server keeps for the local player. */
    private static int[] kept() { return argb(PaintSyncPackets.getServerPaintData(steve())); }

    private static int kept(int u, int v) { return kept()[v * 64 + u]; }

    /** The studio's status line, e.g. "BRUSH · 3px · #FF0000". */
    private static String status() {
        return Player.screen().stream().filter(t -> t.matches("[A-Z]+ · \\d+px · #[0-9A-F]{6}")).findFirst().orElse("");
    }

    private static void ctrl(int... keys) {
        int[] all = new int[keys.length + 1];
        all[0] = KeyEvent.VK_CONTROL;
        System.arraycopy(keys, 0, all, 1, keys.length);
        Player.press(all);
    }

    @Test
    @Order(1)
    void fOpensTheStudioOnlyForAHiderAndFEscapeOrTheCloseBoxShutIt() {
        Player.press(KeyEvent.VK_F);
        assertFalse(studioOpen(), "F in the lobby");
        assertFalse(SelfPaintEngine.isPaintMode());

        // Seekers are picked among those who were not seekers last round, so two starts at most
        // make the local player a seeker, and the next start a hider.
        Player.type("/chameleon start");
        if (!MatchManager.isSeeker(steve())) {
            Player.type("/chameleon stop");
            Player.type("/chameleon start");
        }
        assertEquals(MatchRole.SEEKER, MatchClientState.getRole());
        Player.press(KeyEvent.VK_F);
        assertFalse(studioOpen(), "F as a seeker");
        assertFalse(SelfPaintEngine.isPaintMode());

        Player.type("/chameleon stop");
        Player.type("/chameleon start");
        assertEquals(MatchPhase.HIDE, MatchClientState.getPhase());
        assertEquals(MatchRole.HIDER, MatchClientState.getRole());
        Player.type("/tp Steve 20 64 20 0 0");
        Player.type("/tp Bob 21.3 64 20 0 0");

        Player.press(KeyEvent.VK_F);
        assertTrue(studioOpen());
        assertTrue(SelfPaintEngine.isPaintMode());
        assertTrue(Player.screen().contains("Paint Studio"), Player.screen().toString());
        Player.press(KeyEvent.VK_F);
        assertNull(Player.client().field_1755);
        assertFalse(SelfPaintEngine.isPaintMode());

        Player.press(KeyEvent.VK_F);
        assertTrue(studioOpen());
        Player.press(KeyEvent.VK_ESCAPE);
        assertNull(Player.client().field_1755);
        assertFalse(SelfPaintEngine.isPaintMode());

        Player.press(KeyEvent.VK_F);
        assertTrue(studioOpen());
        Player.click(411, 13);
        assertNull(Player.client().field_1755);
        assertFalse(SelfPaintEngine.isPaintMode());
    }

    @Test
    @Order(2)
    void clickingAndDraggingOnTheOwnModelPaintsItAndTheServerKeepsExactlyThatSkin() {
        Player.press(KeyEvent.VK_F);
        Player.press(KeyEvent.VK_OPEN_BRACKET);
        Player.press(KeyEvent.VK_OPEN_BRACKET);
        assertEquals("BRUSH · 1px · #FF0000", status());

        // Bob stands to the right: clicking his face paints nothing.
        Player.click(285, 115);
        face(9, 9);
        // A drag along the mouth row: the button is held while frames pass.
        Player.moveTo(FACE_X[0], FACE_Y[5]);
        Player.mouse(0, true);
        Player.moveTo(FACE_X[7], FACE_Y[5]);
        Player.ticks(1);
        Player.mouse(0, false);
        Player.ticks(1);
        Player.click(91.5, 194); // the blue swatch of the palette, near its lower edge
        face(14, 9);

        // Turned half round by a right drag, the same spot as the left eye is the back of the head.
        Player.moveTo(60, 80);
        Player.mouse(1, true);
        Player.moveTo(420, 80);
        Player.mouse(1, false);
        Player.ticks(1);
        assertEquals(180f, PaintScreen.getOrbitYaw());
        face(8, 9);
        Player.moveTo(420, 80);
        Player.mouse(1, true);
        Player.moveTo(60, 80);
        Player.mouse(1, false);
        Player.ticks(1);
        Player.moveTo(300, 70);
        Player.wheel(-3);
        Player.ticks(1);
        assertEquals(2.3f, PaintScreen.getOrbitDistance(), 1e-4);
        Player.wheel(3);
        Player.ticks(1);

        int[] skin = whiteSkin();
        skin[9 * 64 + 9] = RED;
        for (int u = 8; u <= 15; u++) skin[13 * 64 + u] = RED;
        skin[9 * 64 + 14] = 0xFF3F76E4;
        skin[9 * 64 + 24] = 0xFF3F76E4;
        assertArrayEquals(skin, kept());
        assertArrayEquals(skin, argb(DynamicSkinManager.getInstance().getRawData(steve())));
        assertArrayEquals(whiteSkin(), argb(DynamicSkinManager.getInstance().getRawData(bob())));

        // Each stroke is one undo step: the third undo takes the whole drag away.
        ctrl(KeyEvent.VK_Z);
        ctrl(KeyEvent.VK_Z);
        ctrl(KeyEvent.VK_Z);
        skin = whiteSkin();
        skin[9 * 64 + 9] = RED;
        assertArrayEquals(skin, kept());
    }

    @Test
    @Order(3)
    void theBrushSizesColoursEraserFillUndoRedoAndResetDoTheirPart() {
        // The size: ] and [ step it, the slider sets it, the wheel over the slider steps it; 1..8.
        Player.press(KeyEvent.VK_CLOSE_BRACKET);
        assertEquals("BRUSH · 2px · #3F76E4", status());
        Player.click(415, 170);
        Player.press(KeyEvent.VK_CLOSE_BRACKET);
        assertEquals("BRUSH · 8px · #3F76E4", status());
        Player.moveTo(380, 170);
        Player.wheel(1);
        Player.ticks(1);
        assertEquals("BRUSH · 7px · #3F76E4", status());
        Player.click(362, 170);
        assertEquals("BRUSH · 3px · #3F76E4", status());

        // Hue a third of the way round, full saturation and brightness: green, in a 3x3 dab.
        Player.click(SLIDER_X0 + 28, HUE_Y);
        Player.click(SLIDER_X1, SAT_Y);
        Player.click(SLIDER_X1, BRI_Y);
        assertEquals("BRUSH · 3px · #00FF00", status());
        face(12, 11);
        // The eraser (E) whitens the red dot of the last test and what is round it.
        Player.press(KeyEvent.VK_E);
        face(9, 9);

        // Two single texels by the brush: a near white one (saturation 0, brightness 0.95) and a
        // grey one from the palette.
        Player.click(24, 60);
        Player.press(KeyEvent.VK_OPEN_BRACKET);
        Player.press(KeyEvent.VK_OPEN_BRACKET);
        Player.press(KeyEvent.VK_OPEN_BRACKET);
        Player.click(SLIDER_X0, SAT_Y);
        Player.click(318, BRI_Y);
        assertEquals("BRUSH · 1px · #F3F3F3", status());
        face(15, 15);
        Player.click(41.5, 168);
        face(8, 15);

        // The fill (B) in red, then in blue: it takes the white and what is within 15 of it, as
        // far as it reaches (the legs' and arms' lower half lies apart from the rest).
        Player.click(SLIDER_X0, HUE_Y);
        Player.click(SLIDER_X1, SAT_Y);
        Player.click(SLIDER_X1, BRI_Y);
        Player.press(KeyEvent.VK_B);
        assertEquals("FILL · 1px · #FF0000", status());
        face(10, 14);
        Player.click(SLIDER_X0 + 56, HUE_Y);
        face(10, 14);
        int[] skin = whiteSkin();
        for (int v = 10; v <= 12; v++) for (int u = 11; u <= 13; u++) skin[v * 64 + u] = 0xFF00FF00;
        skin[15 * 64 + 8] = 0xFFC7C7C7;
        for (int i = 0; i < 32 * 64; i++) if (skin[i] == WHITE) skin[i] = BLUE;
        assertArrayEquals(skin, kept());

        // Undo and redo: the toolbar's buttons, Ctrl+Z, Ctrl+Y and Ctrl+Shift+Z.
        Player.click(24, 199);
        assertEquals(RED, kept(10, 14));
        Player.click(24, 230);
        assertEquals(BLUE, kept(10, 14));
        ctrl(KeyEvent.VK_Z);
        assertEquals(RED, kept(10, 14));
        ctrl(KeyEvent.VK_Y);
        assertEquals(BLUE, kept(10, 14));
        ctrl(KeyEvent.VK_Z);
        assertEquals(RED, kept(10, 14));
        ctrl(KeyEvent.VK_SHIFT, KeyEvent.VK_Z);
        assertEquals(BLUE, kept(10, 14));

        // R resets the skin to white.
        Player.messages();
        Player.press(KeyEvent.VK_R);
        assertArrayEquals(whiteSkin(), kept());
        assertTrue(Player.said().contains("[Steve actionbar] §a[Chameleon] Skin reset to White Chameleon base!"));
    }

    @Test
    @Order(4)
    void theEyedropperTakesTheColourDrawnAtTheCentreOrWhereThePlayerPoints() {
        // Outside the studio V samples the middle of the screen, where the sky is.
        Player.press(KeyEvent.VK_F);
        Player.messages();
        Player.press(KeyEvent.VK_V);
        assertEquals(SKY, SelfPaintEngine.getBrushColor());
        assertTrue(Player.said().contains("[Steve actionbar] §a[Chameleon] Eyedropper Sampled: #78A6FF"));

        // In the studio the dropper tool arms, and the next click on the view samples there.
        Player.press(KeyEvent.VK_F);
        Player.click(24, 60);
        Player.click(91.5, 187);
        Player.click(24, 159);
        assertEquals("EYEDROPPER · 1px · #3F76E4", status());
        Player.click(330, 60);
        assertEquals("BRUSH · 1px · #78A6FF", status());
        assertTrue(Player.said().contains("[Steve actionbar] §aEyedropper: #78A6FF"));
        assertArrayEquals(whiteSkin(), kept());
        // The sliders follow: full saturation keeps the sampled hue and brightness.
        Player.click(SLIDER_X1, SAT_Y);
        float[] hsb = Color.RGBtoHSB(0x78, 0xA6, 0xFF, null);
        assertEquals(String.format("BRUSH · 1px · #%06X", Color.HSBtoRGB(hsb[0], 1f, hsb[2]) & 0xFFFFFF), status());

        // V samples at once where the pointer is.
        Player.moveTo(300, 60);
        Player.press(KeyEvent.VK_V);
        assertEquals("BRUSH · 1px · #78A6FF", status());
    }

    @Test
    @Order(6)
    void aSkinTheServerPassesOnIsWornByThatPlayerAndTheRoundsEndMakesEverySkinWhite() {
        Player.click(91.5, 187);
        face(10, 10);
        int[] mine = whiteSkin();
        mine[10 * 64 + 10] = 0xFF3F76E4;
        assertArrayEquals(mine, kept());

        // Bob's skin as the server passes it on to a player (one who joins later gets every kept one).
        int[] his = whiteSkin();
        for (int u = 8; u < 16; u++) his[12 * 64 + u] = RED;
        PaintSyncPackets.sendPaintData(Player.serverPlayer("Steve"), bob(), rgba(his));
        Player.ticks(1);
        assertArrayEquals(his, argb(DynamicSkinManager.getInstance().getRawData(bob())));
        // He is drawn in it without his hat: the point on his face finds the face's texel.
        var window = Player.client().method_22683();
        var hit = GeometryCapture.pick(2.0 * 285 / window.method_4486() - 1, 1 - 2.0 * 115 / window.method_4502());
        assertEquals(bob(), hit.playerUuid());
        assertTrue(hit.texelU(64) >= 8 && hit.texelU(64) < 16 && hit.texelV(64) >= 8 && hit.texelV(64) < 16, hit.toString());

        Player.type("/chameleon stop");
        assertEquals(MatchPhase.LOBBY, MatchClientState.getPhase());
        assertNull(Player.client().field_1755);
        assertNull(PaintSyncPackets.getServerPaintData(steve()));
        assertArrayEquals(whiteSkin(), argb(DynamicSkinManager.getInstance().getRawData(steve())));
        assertArrayEquals(whiteSkin(), argb(DynamicSkinManager.getInstance().getRawData(bob())));
    }

    /** The paint packet as the client sends it: the named player, the length, the pixels. */
    private static void sendPaint(UUID named, int[] skin) {
        byte[] pixels = rgba(skin);
        class_2540 buf = PacketByteBufs.create();
        buf.method_10797(named);
        buf.method_10804(pixels.length);
        buf.writeBytes(pixels);
        ClientPlayNetworking.send(ChameleonMod.C2S_SYNC_PAINT, buf);
        Player.ticks(1);
    }

    @Test
    @Order(7)
    void theServerKeepsAPaintedSkinOnlyFromAHiderInPlayAndAsTheSendersOwn() {
        int[] skin = whiteSkin();
        skin[9 * 64 + 9] = RED;
        sendPaint(steve(), skin);
        assertNull(PaintSyncPackets.getServerPaintData(steve()), "in the lobby");

        // Bob was the last round's seeker, so the local player is this round's.
        Player.type("/chameleon start");
        assertTrue(MatchManager.isSeeker(steve()));
        sendPaint(steve(), skin);
        assertNull(PaintSyncPackets.getServerPaintData(steve()), "from a seeker");

        Player.type("/chameleon stop");
        Player.type("/chameleon start");
        assertEquals(MatchRole.HIDER, MatchManager.getRole(steve()));
        sendPaint(bob(), skin);
        assertArrayEquals(skin, kept());
        assertNull(PaintSyncPackets.getServerPaintData(bob()));
    }
}
