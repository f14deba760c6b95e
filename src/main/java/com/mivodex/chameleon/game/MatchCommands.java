/*
 * Registers the /chameleon command tree: admin subcommands that set arena points, phase durations,
 * seeker count, mode and ammo and that start, stop and place the arena, plus ready, unready and
 * status for any source. Each executor reads its arguments, does at most a light check, hands the
 * work to MatchManager or ArenaPlacer and sends the returned message back as feedback. register()
 * only subscribes to Fabric's command registration event and the tree is built inside that
 * callback, so register() must run before commands are registered for the tree to appear.
 */
package com.mivodex.chameleon.game;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;

public final class MatchCommands {
    private MatchCommands() {}

    public static void register() {
        // The lambda ignores the registry and environment arguments, so the same tree is
        // registered in every environment.
        CommandRegistrationCallback.EVENT.register((dispatcher, registry, environment) -> registerCommands(dispatcher));
    }

    private static void registerCommands(CommandDispatcher<class_2168> dispatcher) {
        // Each subcommand is a child of this literal root; a branch with requires(src ->
        // src.method_9259(2)) is hidden from and refused to sources that fail that check, while
        // ready, unready and status carry no requires at all.
        LiteralArgumentBuilder<class_2168> root = class_2170.method_9247("chameleon")
            // set <point>
            .then(class_2170.method_9247("set")
                .requires(src -> src.method_9259(2))
                .then(class_2170.method_9244("point", StringArgumentType.word())
                    .suggests((ctx, builder)->{
                        // Suggestions are only hints; this list mirrors isValidPoint, so a new
                        // point has to be added to both or it will be suggested but rejected, or
                        // accepted but never offered.
                        for (String p : new String[]{"lobby","seeker","hider","corner1","corner2"}) builder.suggest(p);
                        return builder.buildFuture();
                    })
                    .executes(ctx -> {
                        var player = ctx.getSource().method_9207();
                        // word() accepts any unquoted token, so the point is lower-cased before
                        // the check; "Lobby" becomes "lobby" and passes.
                        String point = StringArgumentType.getString(ctx, "point").toLowerCase();
                        if (!isValidPoint(point)) {
                            ctx.getSource().method_9213(class_2561.method_43470("Unknown point. Use lobby|seeker|hider|corner1|corner2"));
                            // Returning 0 marks the command as producing no result; every executor
                            // returns 1 only after MatchManager or ArenaPlacer has answered.
                            return 0;
                        }
                        // set reads the caller as a player through method_9207, so the point is
                        // tied to that player rather than to the source as a whole.
                        var msg = MatchManager.setPoint(player, point);
                        // The flag is true here, as for start, stop and arena, and false for every
                        // other feedback call; the message is computed once and handed over lazily
                        // through the lambda.
                        ctx.getSource().method_9226(() -> msg, true);
                        return 1;
                    })
                )
            )
            // time <phase> <seconds>
            .then(class_2170.method_9247("time")
                .requires(src -> src.method_9259(2))
                .then(class_2170.method_9244("phase", StringArgumentType.word())
                    .suggests((ctx, b)->{ for(String s: new String[]{"hide","hunt","results"}) b.suggest(s); return b.buildFuture(); })
                    .then(class_2170.method_9244("seconds", IntegerArgumentType.integer(ArenaConfigState.MIN_SECONDS, ArenaConfigState.MAX_SECONDS))
                        .executes(ctx -> {
                            String phase = StringArgumentType.getString(ctx, "phase").toLowerCase();
                            // The range is enforced by the argument type: a value outside
                            // ArenaConfigState.MIN_SECONDS..MAX_SECONDS is rejected by Brigadier
                            // before this executor runs.
                            int secs = IntegerArgumentType.getInteger(ctx, "seconds");
                            if (!isValidTimePhase(phase)) {
                                ctx.getSource().method_9213(class_2561.method_43470("Unknown phase. Use hide|hunt|results"));
                                return 0;
                            }
                            // Unlike set, this passes method_9211() of the source rather than a
                            // player.
                            var msg = MatchManager.setTime(ctx.getSource().method_9211(), phase, secs);
                            ctx.getSource().method_9226(() -> msg, false);
                            return 1;
                        })
                    )
                )
            )
            // seekers <count>
            .then(class_2170.method_9247("seekers")
                .requires(src -> src.method_9259(2))
                .then(class_2170.method_9244("count", IntegerArgumentType.integer(ArenaConfigState.MIN_SEEKERS, ArenaConfigState.MAX_SEEKERS))
                    .executes(ctx -> {
                        // count already lies within MIN_SEEKERS..MAX_SEEKERS because of the
                        // integer argument bounds, so no check is repeated here.
                        int count = IntegerArgumentType.getInteger(ctx, "count");
                        var msg = MatchManager.setSeekerCount(ctx.getSource().method_9211(), count);
                        ctx.getSource().method_9226(() -> msg, false);
                        return 1;
                    })
                )
            )
            // mode <normal|infection|double>
            .then(class_2170.method_9247("mode")
                .requires(src -> src.method_9259(2))
                .then(class_2170.method_9244("name", StringArgumentType.word())
                    .suggests((ctx, b)->{ for(String m: new String[]{"normal","infection","double"}) b.suggest(m); return b.buildFuture(); })
                    .executes(ctx -> {
                        // No check or lower-casing here: any single word, not only the suggested
                        // ones, goes straight to MatchManager.setMode, which produces the reply.
                        String name = StringArgumentType.getString(ctx, "name");
                        var msg = MatchManager.setMode(ctx.getSource().method_9211(), name);
                        ctx.getSource().method_9226(() -> msg, false);
                        return 1;
                    })
                )
            )
            // ammo <value|off>
            .then(class_2170.method_9247("ammo")
                .requires(src -> src.method_9259(2))
                .then(class_2170.method_9244("value", StringArgumentType.word())
                    .suggests((ctx, b)->{ b.suggest("off"); b.suggest("5"); b.suggest("10"); return b.buildFuture(); })
                    .executes(ctx -> {
                        // value stays a string so both "off" and a number fit one argument;
                        // interpreting it is left to MatchManager.setAmmo.
                        String value = StringArgumentType.getString(ctx, "value");
                        var msg = MatchManager.setAmmo(ctx.getSource().method_9211(), value);
                        ctx.getSource().method_9226(() -> msg, false);
                        return 1;
                    })
                )
            )
            // ready
            .then(class_2170.method_9247("ready")
                .executes(ctx -> {
                    var player = ctx.getSource().method_9207();
                    // ready and unready share setReady and differ only in this flag, true here and
                    // false below.
                    var msg = MatchManager.setReady(player, true);
                    ctx.getSource().method_9226(() -> msg, false);
                    return 1;
                })
            )
            // unready
            .then(class_2170.method_9247("unready")
                .executes(ctx -> {
                    var player = ctx.getSource().method_9207();
                    var msg = MatchManager.setReady(player, false);
                    ctx.getSource().method_9226(() -> msg, false);
                    return 1;
                })
            )
            // start (admin)
            .then(class_2170.method_9247("start")
                .requires(src -> src.method_9259(2))
                .executes(ctx -> {
                    // From this command the second argument to start is always true.
                    var msg = MatchManager.start(ctx.getSource().method_9211(), true);
                    ctx.getSource().method_9226(() -> msg, true);
                    return 1;
                })
            )
            // stop (admin)
            .then(class_2170.method_9247("stop")
                .requires(src -> src.method_9259(2))
                .executes(ctx -> {
                    var msg = MatchManager.stop(ctx.getSource().method_9211());
                    ctx.getSource().method_9226(() -> msg, true);
                    return 1;
                })
            )
            // arena (admin)
            .then(class_2170.method_9247("arena")
                .requires(src -> src.method_9259(2))
                .executes(ctx -> {
                    var player = ctx.getSource().method_9207();
                    // The arena is placed relative to the calling player, so this subcommand needs
                    // a player source.
                    var msg = com.mivodex.chameleon.game.ArenaPlacer.placeAtPlayer(player);
                    ctx.getSource().method_9226(() -> msg, true);
                    return 1;
                })
            )
            // status
            .then(class_2170.method_9247("status")
                .executes(ctx -> {
                    var msg = MatchManager.status(ctx.getSource().method_9211());
                    ctx.getSource().method_9226(() -> msg, false);
                    return 1;
                })
            );

        // The whole tree is registered once under the single root literal.
        dispatcher.register(root);
    }

    /**
     * Exact, case-sensitive comparison; the caller lower-cases the input first.
     */
    private static boolean isValidPoint(String p) {
        return p.equals("lobby") || p.equals("seeker") || p.equals("hider") || p.equals("corner1") || p.equals("corner2");
    }
    private static boolean isValidTimePhase(String p) {
        return p.equals("hide") || p.equals("hunt") || p.equals("results");
    }
}
