// Stand-in for Minecraft's client Main, written for this project: starts the stand-in game in one
// JVM (the loader's launch step, a GLFW window, the integrated server with one overworld and the
// local player joining it), runs its loop at 20 ticks a second, and takes console lines on
// standard input in place of the chat box and the other players' clients.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.loader.impl.ModLauncher;
import net.minecraft.class_1041;
import net.minecraft.class_1268;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.server.MinecraftServer;

import org.lwjgl.glfw.GLFW;

public final class Main {
    private static final ConcurrentLinkedQueue<String> CONSOLE = new ConcurrentLinkedQueue<>();
    private static class_1041 window;
    private static class_310 client;
    private static MinecraftServer server;
    private static boolean running;

    private Main() {}

    public static void main(String[] args) throws Exception {
        boot(args);
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) CONSOLE.add(line);
            } catch (Exception ignored) {
                // standard input closed
            }
        }, "Console");
        reader.setDaemon(true);
        reader.start();
        long nextTick = System.nanoTime();
        while (running && !window.shouldClose()) {
            GLFW.glfwPollEvents();
            for (String line; running && (line = CONSOLE.poll()) != null; ) console(line);
            while (running && System.nanoTime() >= nextTick) {
                tick();
                nextTick += 50_000_000L;
            }
            if (running) frame();
            Thread.sleep(5);
        }
        shutdown();
    }

    /** Starts the game the way the real one does, without entering the loop. */
    public static void boot(String[] args) {
        String username = "Player";
        File gameDir = new File(".");
        // Only --username and --gameDir are read, in name–value pairs, and any other option is
        // skipped, unlike Minecraft's Main, which parses its full option set.
        for (int i = 0; i + 1 < args.length; i += 2) {
            if (args[i].equals("--username")) username = args[i + 1];
            if (args[i].equals("--gameDir")) gameDir = new File(args[i + 1]);
        }
        ModLauncher.launch();
        window = new class_1041("Minecraft 1.20.1");
        client = new class_310(window, gameDir);
        server = new MinecraftServer(gameDir);
        GLFW.glfwSetKeyCallback(window.method_4490(), client::onKey);
        GLFW.glfwSetMouseButtonCallback(window.method_4490(), client.field_1729::onMouseButton);
        GLFW.glfwSetCursorPosCallback(window.method_4490(), client.field_1729::onCursorPos);
        GLFW.glfwSetScrollCallback(window.method_4490(), client.field_1729::method_1598);
        client.joinWorld(server, server.connect(username, true));
        running = true;
    }

    /**
     * The server and the client tick one after the other on this thread, unlike Minecraft, whose
     * integrated server ticks on its own thread.
     */
    public static void tick() {
        server.tick();
        client.tick();
    }

    public static void frame() {
        client.render(1f);
        window.swapBuffers();
    }

    public static MinecraftServer server() { return server; }

    /** One console line, as the README lists them. */
    public static void console(String line) {
        line = line.trim();
        String[] words = line.split("\\s+", 3);
        try {
            if (line.isEmpty()) return;
            if (line.startsWith("/")) {
                client.method_1562().method_45731(line.substring(1));
            } else if (words[0].equals("join") && words.length > 1) {
                server.submit(() -> server.connect(words[1], false));
            } else if (words[0].equals("leave") && words.length > 1) {
                server.submit(() -> {
                    class_3222 player = player(words[1]);
                    if (player != null) server.disconnect(player);
                });
            } else if (words[0].equals("as") && words.length > 2) {
                server.submit(() -> {
                    class_3222 player = player(words[1]);
                    if (player == null) return;
                    if (words[2].equals("use")) server.useItem(player, class_1268.field_5808);
                    else server.executeCommand(player, words[2].substring(words[2].startsWith("/") ? 1 : 0));
                });
            } else if (words[0].equals("wait") && words.length > 1) {
                for (int i = Integer.parseInt(words[1]); i > 0; i--) {
                    tick();
                    frame();
                }
            } else if (words[0].equals("screen")) {
                for (String text : class_332.currentFrameTexts()) MinecraftServer.out.println("[screen] " + text);
            } else if (words[0].equals("quit")) {
                running = false;
            } else {
                MinecraftServer.out.println("Unknown console line: " + line);
            }
        } catch (RuntimeException e) {
            MinecraftServer.printLine("console", class_2561.method_43470(e.toString()), false);
        }
    }

    private static class_3222 player(String name) {
        class_3222 player = server.method_3760().byName(name);
        if (player == null) MinecraftServer.out.println("No player named " + name);
        return player;
    }

    public static void shutdown() {
        running = false;
        client.leaveWorld();
        server.stop();
        window.close();
    }
}
