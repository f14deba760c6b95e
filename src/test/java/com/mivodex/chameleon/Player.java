package com.mivodex.chameleon;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mivodex.chameleon.client.game.MatchClientState;
import com.mivodex.chameleon.game.MatchManager;
import com.mivodex.chameleon.game.MatchPhase;
import com.mivodex.chameleon.game.MatchRole;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.client.main.Main;
import net.minecraft.server.MinecraftServer;

import org.lwjgl.glfw.GLFW;

/**
 * Plays the game as a person does: boots it the way Main does, types console lines, presses keys
 * and clicks in the game window through the X server (java.awt.Robot, so GLFW sees real input),
 * and lets ticks and frames pass. One game per test JVM.
 */
public final class Player {
    private static Robot robot;
    private static int seen;

    private Player() {}

    /** Starts a new game in a new game directory, with these lines in its options.txt. */
    public static void start(String username, String gameDir, String... options) {
        delete(new File(gameDir));
        new File(gameDir).mkdirs();
        try {
            Files.write(Path.of(gameDir, "options.txt"), List.of(options));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        restart(username, gameDir);
    }

    /** Starts the game again in a game directory that a game saved before. */
    public static void restart(String username, String gameDir) {
        new File(gameDir).mkdirs();
        Main.boot(new String[] {"--username", username, "--gameDir", gameDir});
        try {
            robot = new Robot();
        } catch (AWTException e) {
            throw new IllegalStateException(e);
        }
        robot.mouseMove(427, 240);
        ticks(2);
    }

    static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) for (File child : children) delete(child);
        file.delete();
    }

    /** Lets the game run: each tick is followed by a frame, with the window's input read first. */
    public static void ticks(int count) {
        for (int i = 0; i < count; i++) {
            GLFW.glfwPollEvents();
            Main.tick();
            Main.frame();
        }
    }

    /** A console line, then two ticks for the server and the client to answer. */
    public static void type(String line) {
        Main.console(line);
        ticks(2);
    }

    /** A key (AWT key code) pressed and released in the window, then a tick. */
    public static void press(int... keys) {
        for (int key : keys) robot.keyPress(key);
        for (int i = keys.length - 1; i >= 0; i--) robot.keyRelease(keys[i]);
        pump();
        ticks(1);
    }

    public static void hold(int key, boolean down) {
        if (down) robot.keyPress(key);
        else robot.keyRelease(key);
        pump();
    }

    /** Moves the pointer to a spot in GUI pixels, at the window's GUI scale. */
    public static void moveTo(double guiX, double guiY) {
        double scale = client().method_22683().method_4495();
        robot.mouseMove((int) Math.round(guiX * scale), (int) Math.round(guiY * scale));
        pump();
    }

    public static void mouse(int button, boolean down) {
        int mask = button == 0 ? InputEvent.BUTTON1_DOWN_MASK : button == 1 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON2_DOWN_MASK;
        if (down) robot.mousePress(mask);
        else robot.mouseRelease(mask);
        pump();
    }

    public static void click(double guiX, double guiY) {
        moveTo(guiX, guiY);
        mouse(0, true);
        mouse(0, false);
        ticks(1);
    }

    public static void wheel(int notches) {
        robot.mouseWheel(notches);
        pump();
    }

    /** Gives the X server time to hand the input to the window, and GLFW to read it. */
    private static void pump() {
        robot.waitForIdle();
        long until = System.currentTimeMillis() + 60;
        while (System.currentTimeMillis() < until) {
            GLFW.glfwPollEvents();
            if (drawing) Main.frame();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** The arena points most tests play in: lobby, seeker room, hider spawn and the two corners. */
    public static void setUpArena() {
        setPoint("lobby", 0, 64, 0);
        setPoint("seeker", 10, 64, 10);
        setPoint("hider", 20, 64, 20);
        setPoint("corner1", -30, 64, -30);
        setPoint("corner2", 60, 64, 60);
    }

    /** Steve sets an arena point where he is taken. */
    public static void setPoint(String point, double x, double y, double z) {
        type("/tp Steve " + x + " " + y + " " + z);
        type("/chameleon set " + point);
        messages();
    }

    /** Starts rounds until the named player seeks: last round's seekers are passed over. */
    public static void startWithSeeker(String name) {
        type("/chameleon start");
        for (int tries = 0; !MatchManager.isSeeker(serverPlayer(name).method_5667()) && tries < 10; tries++) {
            type("/chameleon stop");
            type("/chameleon start");
        }
        if (!MatchManager.isSeeker(serverPlayer(name).method_5667())) throw new IllegalStateException(name + " never became the seeker");
    }

    /** Starts rounds until Steve has this role (SEEKER or HIDER; Bob seeks otherwise). */
    public static void startAs(MatchRole role) {
        startWithSeeker(role == MatchRole.SEEKER ? "Steve" : "Bob");
        assertEquals(role, MatchClientState.getRole());
    }

    /** Lets the game run until the client is in this phase (a minute at most). */
    public static void waitFor(MatchPhase phase) {
        for (int i = 0; i < 1200 && MatchClientState.getPhase() != phase; i++) ticks(1);
        assertEquals(phase, MatchClientState.getPhase());
    }

    /** The messages players received since the last call, as "[NAME] text" lines. */
    public static List<String> messages() {
        synchronized (MinecraftServer.MESSAGES) {
            List<String> fresh = new ArrayList<>(MinecraftServer.MESSAGES.subList(seen, MinecraftServer.MESSAGES.size()));
            seen = MinecraftServer.MESSAGES.size();
            return fresh;
        }
    }

    public static String said() {
        return String.join("\n", messages());
    }

    /** The texts drawn in the last frame. */
    public static List<String> screen() {
        return class_332.currentFrameTexts();
    }

    public static class_310 client() { return class_310.method_1551(); }
    public static MinecraftServer server() { return Main.server(); }
    public static class_3222 serverPlayer(String name) { return server().method_3760().byName(name); }

    public static void quit() {
        Main.console("quit");
        Main.shutdown();
    }

    private static boolean drawing;

    /**
     * While on, frames go on being drawn while the input is handed to the window, as the real
     * game's loop draws between ticks (what the mod picks from the last frame stays fresh).
     */
    public static void drawWhileWaiting(boolean on) {
        drawing = on;
    }
}
