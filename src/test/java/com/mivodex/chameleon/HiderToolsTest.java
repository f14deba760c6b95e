/*
 * Plays Steve as a hider against Bob in a hide phase and checks each hider tool from the keys and
 * mouse: the pose menu and its rendered poses, sticking to and sliding along a wall or ceiling,
 * the free camera, the taunt, name tags and the sneaking model. The tests run in @Order on one
 * client session that is started once and quit once, so blocks placed, teleports and pointer
 * positions carry over from one test to the next. Several tests end with the pointer back at
 * (213.5, 120), the rest point that later mouse-move deltas are measured from. The static helpers
 * at the end are also called from other test classes.
 */
package com.mivodex.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mivodex.chameleon.client.DynamicSkinManager;
import com.mivodex.chameleon.client.FreeCamController;
import com.mivodex.chameleon.client.PoseMenuScreen;
import com.mivodex.chameleon.client.SelfPaintEngine;
import com.mivodex.chameleon.client.WallStickController;
import com.mivodex.chameleon.client.game.MatchClientState;
import com.mivodex.chameleon.client.pose.PoseManager;
import com.mivodex.chameleon.client.render.CapturingVertexConsumer;
import com.mivodex.chameleon.client.render.GeoPoseRenderer;
import com.mivodex.chameleon.game.MatchRole;

import java.awt.event.KeyEvent;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_4184;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer.OrderAnnotation;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** The hider's tools, played as a hider during the hide phase of a match against Bob. */
@TestMethodOrder(OrderAnnotation.class)
class HiderToolsTest {
    /**
     * Run directory given to Player.start for this class's session.
     */
    static final String DIR = "target/test-runs/hider-tools";

    @BeforeAll
    static void hideAsSteve() throws Exception {
        Player.start("Steve", DIR);
        Player.setUpArena();
        Player.type("join Bob");
        // A long hide time keeps the match in its hide phase while all seven tests run.
        Player.type("/chameleon time hide 600");
        Player.startWithSeeker("Bob");
        assertEquals(MatchRole.HIDER, MatchClientState.getRole());
        Player.messages();
    }

    @AfterAll
    static void quit() {
        Player.quit();
    }

    @Test
    @Order(1)
    void rOpensThePoseMenuAndAClickedPoseIsDrawnSentAndAimedAt() throws Exception {
        // The client player's UUID is the key into PaintSyncPackets and DynamicSkinManager below.
        UUID steve = Player.client().field_1724.method_5667();
        Player.press(KeyEvent.VK_R);
        assertTrue(Player.client().field_1755 instanceof PoseMenuScreen);
        List<String> menu = Player.screen();
        assertTrue(menu.contains("Crouch") && menu.contains("Lie Flat") && menu.contains("Reset Skin"), menu.toString());
        // The menu lists poses to choose from but no "Standing" entry.
        assertFalse(menu.contains("Standing"), menu.toString());

        clickPose("Crouch");
        assertNull(Player.client().field_1755);
        // Left click also toggles the body lock further on, so the click that picked the pose must
        // not have toggled it.
        assertFalse(WallStickController.isRotationLocked(), "the click that chose the pose");
        assertTrue(Player.said().contains("[Steve actionbar] §aPose → Crouch"));
        // Two ticks let the chosen pose reach PaintSyncPackets and be drawn before the checks.
        Player.ticks(2);
        assertEquals("crouch", PaintSyncPackets.getPose(steve));
        // crouch.geo.json has three cubes: six faces of four vertices each.
        assertEquals(3 * 24, Player.client().lastRenderVertices.get("Steve"));

        // The left button locks the body; the orbit camera then aims at the posed head (pivot y 14 px).
        Player.mouse(0, true);
        // Mouse buttons are read on a tick, so each press and release is held across one.
        Player.ticks(1);
        Player.mouse(0, false);
        Player.ticks(1);
        class_746 me = Player.client().field_1724;
        // With the body locked, the point one orbit distance along the camera's look is its orbit
        // centre.
        class_243 aim = cameraAim(WallStickController.getOrbitDistance());
        assertEquals(me.method_23317(), aim.field_1352, 1e-3);
        // The head pivot at 14 px is 14 / 16 = 0.875 blocks above the feet, plus 0.12, so the aim
        // sits 0.995 above the player's y.
        assertEquals(me.method_23318() + 14 / 16.0 + 0.12, aim.field_1351, 1e-3);
        assertEquals(me.method_23321(), aim.field_1350, 1e-3);
        // A second click unlocks the body again.
        Player.mouse(0, true);
        Player.ticks(1);
        Player.mouse(0, false);
        Player.ticks(1);
        assertFalse(WallStickController.isRotationLocked());

        Player.press(KeyEvent.VK_R);
        clickPose("Lie Flat");
        Player.ticks(2);
        assertEquals("lie_flat", PaintSyncPackets.getPose(steve));
        // Lie Flat draws two cubes, so 2 × 24 = 48 vertices.
        assertEquals(2 * 24, Player.client().lastRenderVertices.get("Steve"));

        SelfPaintEngine.setBrushColor(0xFFFF0000);
        // Paints the skin pixel (10, 10) with the red brush, so it is no longer -1: all bits set,
        // opaque white.
        DynamicSkinManager.getInstance().applyBrush(steve, 10, 10, 1);
        assertFalse(DynamicSkinManager.getInstance().getSkinNativeImage(steve).method_4315(10, 10) == -1);
        Player.press(KeyEvent.VK_R);
        // The Reset Skin button, which the message and the restored white pixel confirm.
        Player.click(213, 212);
        assertNull(Player.client().field_1755);
        assertTrue(Player.said().contains("[Steve actionbar] §a[Chameleon] Skin reset to White Chameleon base!"));
        assertEquals(-1, DynamicSkinManager.getInstance().getSkinNativeImage(steve).method_4315(10, 10));
    }

    @Test
    @Order(2)
    void spaceAtAWallSticksFacingItAndTheKeysSlideAlongIt() {
        // A wall three blocks wide and three high, its south face at z = 18.
        for (int x = 19; x <= 21; x++) for (int y = 64; y <= 66; y++) Player.type("/setblock " + x + " " + y + " 17 stone");
        // Puts the pointer at its rest point before the stick, so later moves are measured from
        // here.
        Player.moveTo(213.5, 120);
        Player.ticks(1);
        // Half a block south of the face with yaw 180, facing the wall.
        Player.type("/tp Steve 20.5 64 18.5 180 0");
        tap(KeyEvent.VK_SPACE);
        Player.ticks(2);
        assertTrue(WallStickController.isStuck());
        class_3222 steveOnServer = Player.serverPlayer("Steve");
        PaintSyncPackets.StickRecord record = PaintSyncPackets.getStickRecord(steveOnServer.method_5667());
        assertTrue(record.stuck());
        assertEquals(180f, record.yaw(), 1e-3);
        // The server pins the body at the face plane plus WallStickController.BURY.
        assertEquals(18 + WallStickController.BURY, record.z(), 1e-6);
        assertTrue(Player.screen().contains("LMB LOCK ON  ·  RMB Rotate  ·  Orbit  ·  [5] Free Cam  ·  Shift Detach"));

        // Locked, the mouse orbits the camera round the pinned body (100 pixels right is 30
        // degrees); with RMB held it turns the body; LMB unlocks, and the mouse turns the body.
        Player.moveTo(263.5, 120);
        Player.ticks(2);
        // From 180, the 50 moveTo units to the right (the 100 pixels of the comment above) give
        // 180 + 30 = 210; the locked body keeps yaw 180.
        assertEquals(210f, WallStickController.getOrbitYaw(), 1e-3);
        assertEquals(180f, Player.client().field_1724.method_36454(), 1e-3);
        Player.mouse(1, true);
        Player.moveTo(213.5, 120);
        Player.ticks(2);
        Player.mouse(1, false);
        // With RMB held, moving 100 pixels back left turns the body instead: 180 − 30 = 150.
        assertEquals(150f, Player.client().field_1724.method_36454(), 1e-3);
        Player.mouse(0, true);
        Player.ticks(1);
        Player.mouse(0, false);
        Player.ticks(1);
        assertFalse(WallStickController.isRotationLocked());
        Player.moveTo(263.5, 120);
        Player.ticks(2);
        // Unlocked, the same 100 pixels to the right turn the body 150 + 30 = 180.
        assertEquals(180f, Player.client().field_1724.method_36454(), 1e-3);
        // Back to the rest point, so the pointer does not turn anything while D is held.
        Player.moveTo(213.5, 120);
        Player.ticks(2);

        // D slides to the west along the face, and stops where the wall ends at x = 19.
        Player.hold(KeyEvent.VK_D, true);
        // Eighty ticks are more than enough to reach the wall's end, so the test shows the slide
        // stops at x = 19 rather than how fast it moves.
        Player.ticks(80);
        Player.hold(KeyEvent.VK_D, false);
        Player.ticks(4);
        double x = Player.client().field_1724.method_23317();
        assertTrue(x >= 19.0 && x < 19.1, "x " + x);
        assertEquals(18 + WallStickController.BURY, Player.client().field_1724.method_23321(), 1e-6);
        // The server's copy of the position follows the client's slide.
        assertEquals(x, steveOnServer.method_23317(), 1e-6);

        tap(KeyEvent.VK_SHIFT);
        Player.ticks(2);
        assertFalse(WallStickController.isStuck());
        // Detaching clears the server's stick record and moves the body off the face, past z 18.3.
        assertNull(PaintSyncPackets.getStickRecord(steveOnServer.method_5667()));
        assertTrue(Player.client().field_1724.method_23321() > 18.3);

        // Under a ceiling three blocks wide, its lower face at y = 66, D slides along it too.
        for (int cx = 19; cx <= 21; cx++) Player.type("/setblock " + cx + " 66 25 stone");
        // Under the ceiling with pitch −90, looking straight up at it.
        Player.type("/tp Steve 20.5 64 25.5 0 -90");
        Player.ticks(8);
        tap(KeyEvent.VK_SPACE);
        Player.ticks(2);
        assertTrue(WallStickController.isStuck());
        Player.hold(KeyEvent.VK_D, true);
        Player.ticks(80);
        Player.hold(KeyEvent.VK_D, false);
        Player.ticks(4);
        x = Player.client().field_1724.method_23317();
        assertTrue(x >= 19.0 && x < 19.1, "x " + x);
        // Hanging below the face at y = 66, a 1.8-tall body puts its feet at 64.2, plus BURY.
        assertEquals(66 - 1.8 + WallStickController.BURY, Player.client().field_1724.method_23318(), 1e-6);
        tap(KeyEvent.VK_SHIFT);
        Player.ticks(2);
        assertFalse(WallStickController.isStuck());
    }

    @Test
    @Order(3)
    void fiveFliesTheCameraAwayFromTheFrozenBody() throws Exception {
        // Yaw 0, pitch 0, so W moves the camera along +z only.
        Player.type("/tp Steve 30.5 64 30.5 0 0");
        Player.press(KeyEvent.VK_5);
        assertTrue(FreeCamController.isActive());
        assertTrue(Player.said().contains("[Steve actionbar] §dFree Camera §aON"));
        // The camera's start position; every check below is an offset from it.
        class_243 start = camera().method_19326();

        // Yaw 0 looks south (+z): W moves the camera 0.35 a tick, with Sprint 2.5 times that.
        Player.hold(KeyEvent.VK_W, true);
        Player.ticks(10);
        Player.hold(KeyEvent.VK_W, false);
        Player.ticks(1);
        // Ten ticks at 0.35 a tick give 3.5.
        assertEquals(start.field_1350 + 3.5, camera().method_19326().field_1350, 1e-3);
        Player.hold(KeyEvent.VK_CONTROL, true);
        Player.hold(KeyEvent.VK_W, true);
        Player.ticks(4);
        Player.hold(KeyEvent.VK_W, false);
        Player.hold(KeyEvent.VK_CONTROL, false);
        Player.ticks(1);
        // Four sprinting ticks at 0.35 × 2.5 = 0.875 give another 3.5.
        assertEquals(start.field_1350 + 3.5 + 3.5, camera().method_19326().field_1350, 1e-3);
        // Three notches up: 0.50 a tick; Space rises.
        Player.wheel(-3);
        Player.hold(KeyEvent.VK_SPACE, true);
        Player.ticks(2);
        Player.hold(KeyEvent.VK_SPACE, false);
        Player.ticks(1);
        assertEquals(start.field_1351 + 1.0, camera().method_19326().field_1351, 1e-3);
        // The mouse turns the camera (0.15 a pixel), not the body.
        Player.moveTo(263.5, 120);
        Player.ticks(2);
        // 100 pixels at 0.15 degrees a pixel turn the camera 15 degrees.
        assertEquals(15f, camera().method_19330(), 1e-3);
        assertEquals(0f, Player.client().field_1724.method_36454(), 1e-3);
        class_3222 steveOnServer = Player.serverPlayer("Steve");
        // The body stays where it was teleported while the camera flies away.
        assertEquals(30.5, steveOnServer.method_23321(), 1e-6);
        assertEquals(64, steveOnServer.method_23318(), 1e-6);

        Player.press(KeyEvent.VK_5);
        assertFalse(FreeCamController.isActive());
        assertTrue(Player.said().contains("[Steve actionbar] §dFree Camera §7OFF"));
        // Restores the rest point of the pointer for the tests that follow.
        Player.moveTo(213.5, 120);
        Player.ticks(2);
    }

    @Test
    @Order(4)
    void onePlaysTheTauntThenCoolsDown() {
        var world = Player.client().field_1687;
        // Counts before the taunt, so each check sees only what the presses added.
        int sounds = world.soundsPlayed;
        int particles = world.particlesAdded;
        Player.press(KeyEvent.VK_1);
        assertTrue(Player.said().contains("[Steve actionbar] §e§lTAUNT!"));
        assertEquals(sounds + 2, world.soundsPlayed);
        // One taunt plays two sounds and adds twelve particles.
        assertEquals(particles + 12, world.particlesAdded);

        Player.ticks(20);
        Player.press(KeyEvent.VK_1);
        assertTrue(Player.said().contains("[Steve actionbar] §7Taunt cooling down..."));
        // Twenty ticks later the taunt is still cooling down and plays nothing.
        assertEquals(sounds + 2, world.soundsPlayed);
        Player.ticks(20);
        Player.press(KeyEvent.VK_1);
        // After forty ticks the cooldown is over and the taunt plays two more sounds.
        assertEquals(sounds + 4, world.soundsPlayed);
    }

    @Test
    @Order(5)
    void twoHidesAndShowsTheOtherPlayersNameTags() {
        // Shown as the round starts: the first press hides them, the second shows them again.
        Player.type("/tp Bob 24 64 24");
        // The first pass presses 2 and expects tags hidden; the second expects them shown again.
        for (boolean hidden : new boolean[] {true, false}) {
            Player.press(KeyEvent.VK_2);
            Player.ticks(1);
            String said = Player.said();
            assertTrue(said.contains(hidden ? "[Steve actionbar] §7Nameplates §cHIDDEN" : "[Steve actionbar] §7Nameplates §aSHOWN"), said);
            assertEquals(!hidden, Player.screen().contains("[label] Bob"), Player.screen().toString());
            assertTrue(Player.screen().contains(hidden ? "[2] Names OFF" : "[2] Names ON"));
        }
    }

    @Test
    @Order(6)
    void aPoseWhoseTopLevelBonesTurnIsDrawnStandingOnTheGround() {
        // Crouch turns each of its top-level bones; its lowest drawn point is the feet, at model
        // y 1.5 (y points down).
        List<float[]> quads = new ArrayList<>();
        // A VertexConsumer that draws nothing: void calls return null, and every other call
        // returns the proxy itself, so chained builder calls keep working.
        class_4588 drawsNothing = (class_4588) Proxy.newProxyInstance(class_4588.class.getClassLoader(), new Class<?>[] {class_4588.class},
                (proxy, method, args) -> method.getReturnType() == void.class ? null : proxy);
        // The capturing consumer stores each drawn quad in quads and passes its calls on to the
        // proxy.
        GeoPoseRenderer.render(PoseManager.getInstance().getAllPoses().get("crouch"), new class_4587(),
                new CapturingVertexConsumer(drawsNothing, quads), 0, 0, 1f, 1f, 1f, 1f);
        float lowest = Float.NEGATIVE_INFINITY;
        // Each quad holds four vertices of five floats with y second; as y points down, the
        // largest y is the lowest point.
        for (float[] quad : quads) for (int vertex = 0; vertex < 4; vertex++) lowest = Math.max(lowest, quad[vertex * 5 + 1]);
        assertEquals(1.5f, lowest, 1e-4);
    }

    @Test
    @Order(7)
    void inTheLobbyASneakingPlayerIsDrawnSneaking() throws Exception {
        // Ends the match and removes Bob, so Steve is in the lobby.
        Player.type("/chameleon stop");
        Player.type("leave Bob");
        Player.hold(KeyEvent.VK_SHIFT, true);
        Player.ticks(2);
        // The sneaking model lowers the head's pivot to y = 4.
        assertEquals(4f, model().field_3398.field_3656, "the head's pivot, lowered 4 px");
        Player.hold(KeyEvent.VK_SHIFT, false);
    }

    // ── shared with the other tests ───────────────────────────────────────────────────────────

    /** A key held for one tick: the keys that are read while held need that. */
    static void tap(int key) {
        // Pressed for a full tick, so the tick that reads held keys sees it down.
        Player.hold(key, true);
        Player.ticks(1);
        Player.hold(key, false);
    }

    /**
     * Clicks the pose button with this label, found by its place among the buttons drawn, as a
     * person does: the pointer takes a tick to get there and the button is held over a tick.
     */
    static void clickPose(String label) {
        List<String> texts = Player.screen();
        // The pose buttons follow the menu's subtitle among the drawn texts, so this gives the
        // button's index: 0 for the first pose.
        int i = texts.indexOf(label) - texts.indexOf("Blend your silhouette into the room") - 1;
        // Two columns of buttons: i % 2 picks the column 152 apart and i / 2 the row 34 apart;
        // index 2, for example, goes to (137, 104).
        Player.moveTo(67 + (i % 2) * 152 + 70, 58 + (i / 2) * 34 + 12);
        Player.ticks(1);
        Player.mouse(0, true);
        Player.ticks(1);
        Player.mouse(0, false);
        Player.ticks(1);
    }

    /**
     * Reads the client's private playerRenderer field by reflection and returns what its
     * method_4038 gives, the model whose head pivot test 7 checks.
     */
    @SuppressWarnings("unchecked")
    static net.minecraft.class_591<net.minecraft.class_742> model() throws Exception {
        Field field = class_310.class.getDeclaredField("playerRenderer");
        field.setAccessible(true);
        return ((net.minecraft.class_1007) field.get(Player.client())).method_4038();
    }

    /**
     * Reads the client's private camera field by reflection.
     */
    static class_4184 camera() throws Exception {
        Field field = class_310.class.getDeclaredField("camera");
        field.setAccessible(true);
        return (class_4184) field.get(Player.client());
    }

    /** The point the camera looks at, this far along its look. */
    static class_243 cameraAim(double distance) throws Exception {
        class_4184 camera = camera();
        // Steps the given distance from the camera's position along the vector
        // class_243.method_1030 builds from its two angles.
        return camera.method_19326().method_1019(class_243.method_1030(camera.method_19329(), camera.method_19330()).method_1021(distance));
    }
}
