// Stand-in for Minecraft's MinecraftServer, written for this project: the integrated server of the
// stand-in game, with one overworld, the players who joined, the command tree and the persistent
// state of the world. It runs on the game's one thread.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.arguments.FloatArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.UUID;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_26;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3300;
import net.minecraft.class_3324;
import net.minecraft.class_3485;

/**
 * Holds one overworld, the joined players, a command tree and the world's persistent state, all on
 * the caller's thread. Tasks passed to submit wait for the next tick. Each tick delivers
 * networking, runs those tasks, ticks a copy of the player list and fires the end-of-tick event.
 */
public class MinecraftServer {
    /** Where every message a player receives is printed, as "[NAME] text". */
    public static PrintStream out = System.out;
    /** Every line printed so far, for whoever drives the game. */
    public static final List<String> MESSAGES = new ArrayList<>();

    private final class_26 states;
    private final class_3218 overworld;
    private final class_3324 playerManager = new class_3324();
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private class_3222 localPlayer;
    private int ticks;

    public MinecraftServer(File gameDir) {
        File packs = new File(gameDir, "resourcepacks");
        this.states = new class_26(new File(gameDir, "saves/world/data"));
        this.overworld = new class_3218(this, states, new class_3485(new class_3300("data", packs)));
        registerVanillaCommands();
        // Fabric's callback gets null here where a real registry access would be passed.
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, null, class_2170.class_5364.field_25421);
    }

    public class_3218 method_30002() { return overworld; }
    public Iterable<class_3218> method_3738() { return List.of(overworld); }
    public class_3324 method_3760() { return playerManager; }
    public int method_3780() { return ticks; }
    /**
     * The task always runs at once in this stub, while Minecraft's server queues a task that comes
     * from another thread.
     */
    public void execute(Runnable task) { task.run(); }
    public boolean isLocal(class_3222 player) { return player == localPlayer; }

    /** Runs on the server's next tick, as a packet from a client would. */
    public void submit(Runnable task) { tasks.add(task); }

    public class_3222 connect(String name, boolean local) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        class_3222 player = new class_3222(this, overworld, profile);
        // Every player appears at the same fixed spot, unlike Minecraft, which uses the world
        // spawn or a saved position.
        player.method_5814(0.5, 64, 0.5);
        overworld.method_8649(player);
        playerManager.method_14571().add(player);
        if (local) localPlayer = player;
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, (channel, buf) -> ServerPlayNetworking.send(player, channel, buf), this);
        return player;
    }

    public void disconnect(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, this);
        playerManager.method_14571().remove(player);
        overworld.removeEntity(player);
        if (player == localPlayer) localPlayer = null;
    }

    public void tick() {
        ServerPlayNetworking.deliver(this);
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        // Only players are ticked here; Minecraft's server also ticks its worlds and their other
        // entities.
        for (class_3222 player : new ArrayList<>(playerManager.method_14571())) player.tick();
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
        ticks++;
    }

    public void stop() {
        for (class_3222 player : new ArrayList<>(playerManager.method_14571())) disconnect(player);
        // Stopping saves only the persistent states; Minecraft's server also saves chunks and
        // player data.
        states.save();
    }

    /** A command typed by a player: the local player is an operator (level 4), the others level 0. */
    public void executeCommand(class_3222 player, String command) {
        class_2168 source = new class_2168(this, player, isLocal(player) ? 4 : 0);
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    public void useItem(class_3222 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        if (!stack.method_7960()) stack.method_7909().method_7836(overworld, player, hand);
    }

    public void dropSelected(class_3222 player, boolean entireStack) {
        class_1799 stack = player.method_31548().method_37417(entireStack);
        if (!stack.method_7960()) player.method_7329(stack, false, true);
    }

    public void printMessage(class_3222 player, class_2561 message, boolean actionBar) {
        printLine(player.method_7334().getName(), message, actionBar);
    }

    public static void printLine(String name, class_2561 message, boolean actionBar) {
        String line = "[" + name + (actionBar ? " actionbar" : "") + "] " + message.getString();
        synchronized (MESSAGES) {
            MESSAGES.add(line);
        }
        out.println(line);
    }

    private void registerVanillaCommands() {
        // Only tp and setblock are registered. They take a plain player name, plain numbers and a
        // literal stone or air, unlike Minecraft's entity selectors, relative coordinates and
        // block-state arguments.
        dispatcher.register(class_2170.method_9247("tp").requires(src -> src.method_9259(2))
            .then(class_2170.method_9244("player", StringArgumentType.word())
                .then(class_2170.method_9244("x", DoubleArgumentType.doubleArg())
                    .then(class_2170.method_9244("y", DoubleArgumentType.doubleArg())
                        .then(class_2170.method_9244("z", DoubleArgumentType.doubleArg())
                            .executes(ctx -> teleport(ctx, null, null))
                            .then(class_2170.method_9244("yaw", FloatArgumentType.floatArg())
                                .then(class_2170.method_9244("pitch", FloatArgumentType.floatArg())
                                    .executes(ctx -> teleport(ctx, FloatArgumentType.getFloat(ctx, "yaw"), FloatArgumentType.getFloat(ctx, "pitch"))))))))));
        dispatcher.register(class_2170.method_9247("setblock").requires(src -> src.method_9259(2))
            .then(class_2170.method_9244("x", IntegerArgumentType.integer())
                .then(class_2170.method_9244("y", IntegerArgumentType.integer())
                    .then(class_2170.method_9244("z", IntegerArgumentType.integer())
                        .then(class_2170.method_9247("stone").executes(ctx -> setBlock(ctx, class_2680.STONE)))
                        .then(class_2170.method_9247("air").executes(ctx -> setBlock(ctx, class_2680.AIR)))))));
    }

    private int teleport(CommandContext<class_2168> ctx, Float yaw, Float pitch) {
        String name = StringArgumentType.getString(ctx, "player");
        class_3222 target = playerManager.byName(name);
        if (target == null) {
            ctx.getSource().method_9213(class_2561.method_43470("No player was found"));
            return 0;
        }
        double x = DoubleArgumentType.getDouble(ctx, "x"), y = DoubleArgumentType.getDouble(ctx, "y"), z = DoubleArgumentType.getDouble(ctx, "z");
        target.method_14251(overworld, x, y, z, yaw != null ? yaw : target.method_36454(), pitch != null ? pitch : target.method_36455());
        ctx.getSource().method_9226(() -> class_2561.method_43470("Teleported " + name + " to " + x + ", " + y + ", " + z), true);
        return 1;
    }

    private int setBlock(CommandContext<class_2168> ctx, class_2680 state) {
        class_2338 pos = new class_2338(IntegerArgumentType.getInteger(ctx, "x"), IntegerArgumentType.getInteger(ctx, "y"), IntegerArgumentType.getInteger(ctx, "z"));
        overworld.setBlock(pos, state);
        ctx.getSource().method_9226(() -> class_2561.method_43470("Changed the block at " + pos.method_10263() + ", " + pos.method_10264() + ", " + pos.method_10260()), true);
        return 1;
    }
}
