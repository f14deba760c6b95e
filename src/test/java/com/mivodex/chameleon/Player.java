package com.mivodex.chameleon;

import com.mivodex.chameleon.game.MatchManager;

import java.awt.AWTException;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.File;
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

    /** Starts a new game in a new game directory. */
    public static void start(String username, String gameDir) {
        delete(new File(gameDir));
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

    private static void delete(File file) {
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

    /** Moves the pointer to a spot in GUI pixels (the window is at GUI scale 2). */
    public static void moveTo(double guiX, double guiY) {
        robot.mouseMove((int) Math.round(guiX * 2), (int) Math.round(guiY * 2));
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
        for (String line : new String[] {"/tp Steve 0 64 0", "/chameleon set lobby", "/tp Steve 10 64 10", "/chameleon set seeker",
                "/tp Steve 20 64 20", "/chameleon set hider", "/tp Steve -30 64 -30", "/chameleon set corner1",
                "/tp Steve 60 64 60", "/chameleon set corner2"}) {
            type(line);
        }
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
