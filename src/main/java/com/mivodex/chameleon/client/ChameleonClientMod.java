/*
 * Runs the client side of the mod: it registers key bindings, a per-tick input handler, a HUD
 * renderer, server packet receivers and connection hooks. Each tick, the lock state from
 * ChameleonLocks and the match role from MatchClientState decide which keys act, and presses that
 * fail their guard are drained and dropped. The HUD draws the match chip first, then either the
 * seeker board or the hider panels. The ready button's rectangle is shared static state: drawing
 * writes it and the tick-time click test reads it. Disconnect clears each controller's per-session
 * state.
 */
package com.mivodex.chameleon.client;

import com.mivodex.chameleon.ChameleonMod;
import com.mivodex.chameleon.client.game.MatchClientState;
import com.mivodex.chameleon.client.pose.PoseSyncClient;
import com.mivodex.chameleon.client.ui.ChameleonUi;
import com.mivodex.chameleon.game.MatchPhase;

import java.util.List;
import java.util.UUID;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3675;

import org.lwjgl.glfw.GLFW;

@Environment(EnvType.CLIENT)
public class ChameleonClientMod implements ClientModInitializer {

    /**
     * Set once in onInitializeClient and read by the end-of-tick handler, so registration must
     * finish before that handler runs.
     */
    private static class_304 paintModeKey;
    private static class_304 brushIncreaseKey;
    private static class_304 brushDecreaseKey;
    private static class_304 eyedropperKey;
    private static class_304 poseMenuKey;
    private static class_304 tauntKey;
    private static class_304 nameplateKey;
    private static class_304 freeCamKey;
    private static class_304 readyKey;

    /**
     * Ready button bounds, written by renderReadyButton and read by tickReadyButtonClick. Before
     * the first draw, X and Y are 0 with a 120 by 22 size; every draw replaces these with 148 by
     * 28 at the bottom centre.
     */
    private static int readyBtnX, readyBtnY, readyBtnW = 120, readyBtnH = 22;
    /**
     * Mouse state from the previous tick, so a click fires on the press edge and not on every tick
     * the button is held.
     */
    private static boolean readyMouseWasDown;

    @Override
    public void onInitializeClient() {
        // Called only for its side effect; the returned instance is discarded.
        DynamicSkinManager.getInstance();
        MatchClientState.register();

        // All nine bindings share one category, with default keys F, ], [, V, R, 1, 2, 5 and H.
        paintModeKey     = KeyBindingHelper.registerKeyBinding(new class_304("key.mivodex-chameleon.paintmode",      class_3675.class_307.field_1668, GLFW.GLFW_KEY_F,     "category.mivodex-chameleon"));
        brushIncreaseKey = KeyBindingHelper.registerKeyBinding(new class_304("key.mivodex-chameleon.brush_increase", class_3675.class_307.field_1668, GLFW.GLFW_KEY_RIGHT_BRACKET, "category.mivodex-chameleon"));
        brushDecreaseKey = KeyBindingHelper.registerKeyBinding(new class_304("key.mivodex-chameleon.brush_decrease", class_3675.class_307.field_1668, GLFW.GLFW_KEY_LEFT_BRACKET,  "category.mivodex-chameleon"));
        eyedropperKey    = KeyBindingHelper.registerKeyBinding(new class_304("key.mivodex-chameleon.eyedropper",      class_3675.class_307.field_1668, GLFW.GLFW_KEY_V,    "category.mivodex-chameleon"));
        poseMenuKey      = KeyBindingHelper.registerKeyBinding(new class_304("key.mivodex-chameleon.pose_menu",       class_3675.class_307.field_1668, GLFW.GLFW_KEY_R,     "category.mivodex-chameleon"));
        tauntKey         = KeyBindingHelper.registerKeyBinding(new class_304("key.mivodex-chameleon.taunt",           class_3675.class_307.field_1668, GLFW.GLFW_KEY_1,     "category.mivodex-chameleon"));
        nameplateKey     = KeyBindingHelper.registerKeyBinding(new class_304("key.mivodex-chameleon.nameplate",       class_3675.class_307.field_1668, GLFW.GLFW_KEY_2,     "category.mivodex-chameleon"));
        freeCamKey       = KeyBindingHelper.registerKeyBinding(new class_304("key.mivodex-chameleon.freecam",         class_3675.class_307.field_1668, GLFW.GLFW_KEY_5,     "category.mivodex-chameleon"));
        readyKey         = KeyBindingHelper.registerKeyBinding(new class_304("key.mivodex-chameleon.ready",           class_3675.class_307.field_1668, GLFW.GLFW_KEY_H,     "category.mivodex-chameleon"));

        // The locks run before the game reads its key bindings, so the hotbar keys they drain never
        // reach slot selection.
        ClientTickEvents.START_CLIENT_TICK.register(ChameleonLocks::tick);
        // Order matters here: stick and free cam state update first, then the ready click test,
        // then the key loops, which read the role and paint flags as they stand this tick.
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            WallStickController.tick(client);

            // An admin unlock forces free cam off. Otherwise the camera ticks only while it is
            // allowed, and it is switched off on the first tick it is no longer allowed.
            boolean admin = ChameleonLocks.isAdminUnlocked();
            if (admin) {
                if (FreeCamController.isActive()) FreeCamController.disable(client);
            } else if (FreeCamController.canUseFreeCam()) {
                FreeCamController.tick(client);
            } else if (FreeCamController.isActive()) {
                FreeCamController.disable(client);
            }

            TauntController.tick();
            applyRemoteStick(client);
            // Tests the click against the bounds from the most recent HUD frame.
            ChameleonClientMod.tickReadyButtonClick(client);

            // Gates the paint, eyedropper, pose, nameplate and brush keys; it is false whenever
            // admin is unlocked.
            boolean hiderTools = !admin && MatchClientState.allowsHiderAbilities();

            // Each loop consumes every press queued since the last tick. A press that hits
            // continue is still consumed, so a key pressed while blocked does not fire later.
            while (readyKey.method_1436()) {
                if (!MatchClientState.canToggleReady()) continue;
                if (client.field_1755 instanceof PaintScreen) continue;
                MatchClientState.toggleReady();
            }

            // Inside the paint screen, F always turns paint mode off and closes the screen.
            // Elsewhere it flips paint mode and opens or closes the screen to match the new state.
            while (paintModeKey.method_1436()) {
                if (!hiderTools) continue;
                if (client.field_1755 instanceof PaintScreen) {
                    SelfPaintEngine.setPaintMode(false);
                    client.method_1507(null);
                } else {
                    SelfPaintEngine.togglePaintMode();
                    ChameleonMod.LOGGER.info("[Chameleon] Paint Mode Toggled: {}", SelfPaintEngine.isPaintMode());
                    if (SelfPaintEngine.isPaintMode()) {
                        client.method_1507(new PaintScreen());
                    } else if (client.field_1755 instanceof PaintScreen) {
                        client.method_1507(null);
                    }
                }
            }

            while (eyedropperKey.method_1436()) {
                if (!hiderTools || client.field_1755 instanceof PaintScreen) continue;
                SelfPaintEngine.performEyedropper();
            }

            while (poseMenuKey.method_1436()) {
                if (!hiderTools || client.field_1755 instanceof PaintScreen) continue;
                client.method_1507(new PoseMenuScreen());
            }

            while (tauntKey.method_1436()) {
                // Taunting is also allowed while free cam is active, even without hider tools, but
                // never from the paint screen.
                if ((!hiderTools && !FreeCamController.isActive()) || client.field_1755 instanceof PaintScreen) continue;
                TauntController.tryTaunt(client);
            }

            while (nameplateKey.method_1436()) {
                if (!hiderTools || client.field_1755 instanceof PaintScreen) continue;
                NameplateController.toggle();
                boolean hidden = NameplateController.areHidden();
                if (client.field_1724 != null) {
                    client.field_1724.method_7353(class_2561.method_43470(hidden ? "§7Nameplates §cHIDDEN" : "§7Nameplates §aSHOWN"), true);
                }
            }

            while (freeCamKey.method_1436()) {
                // Counts an already active camera as usable, so the key can always turn it off.
                boolean canCam = FreeCamController.canUseFreeCam() || FreeCamController.isActive();
                if (!canCam) {
                    // Only seekers, or players holding the seeker gun, get an explanation; other
                    // blocked presses are dropped silently.
                    if (client.field_1724 != null && (MatchClientState.isSeeker() || MatchClientState.allowsSeekerGun())) {
                        client.field_1724.method_7353(class_2561.method_43470("§7Seekers can't use Free Camera — fly with double-jump."), true);
                    }
                    continue;
                }
                if (client.field_1755 instanceof PaintScreen) continue;
                FreeCamController.toggle(client);
                if (client.field_1724 != null) {
                    client.field_1724.method_7353(class_2561.method_43470(FreeCamController.isActive() ? "§dFree Camera §aON" : "§dFree Camera §7OFF"), true);
                }
            }

            // Brush size keys only act while paint mode is on and hider tools are allowed; presses
            // at other times are dropped.
            boolean brushKeys = SelfPaintEngine.isPaintMode() && hiderTools;
            while (brushIncreaseKey.method_1436()) if (brushKeys) SelfPaintEngine.increaseBrushSize();
            while (brushDecreaseKey.method_1436()) if (brushKeys) SelfPaintEngine.decreaseBrushSize();
        });

        // Nothing is drawn over the paint screen. The seeker branch returns early, so the hider
        // panels never show for seekers.
        HudRenderCallback.EVENT.register((drawContext, tickDelta) -> {
            class_310 client = class_310.method_1551();
            if (client.field_1755 instanceof PaintScreen) return;

            renderMatchHud(drawContext);

            if (MatchClientState.allowsSeekerGun() || MatchClientState.usesSeekerPresentation()) {
                renderSeekerBoard(drawContext);
                return;
            }

            // Hider panels need both the lock gate and the match role to allow them.
            if (!ChameleonLocks.shouldShowHiderChrome()) return;
            if (!MatchClientState.allowsHiderAbilities()) return;

            renderSideHud(drawContext);
            // Only one bottom hint is drawn: free cam wins over paint mode, and paint mode wins
            // over the orbit hints.
            if (FreeCamController.isActive()) {
                renderFreeCamHud(drawContext);
            } else if (SelfPaintEngine.isPaintMode()) {
                renderPaintHud(drawContext);
            } else {
                renderOrbitHud(drawContext);
            }
        });

        // The payload is a UUID, a varint length and that many raw bytes. Everything is read on
        // the receiving thread, and only plain values are passed to the main thread through
        // execute.
        ClientPlayNetworking.registerGlobalReceiver(ChameleonMod.S2C_SYNC_PAINT, (client, handler, buf, sender) -> {
            UUID targetUuid = buf.method_10790();
            int length = buf.method_10816();
            // A length of zero or less carries no bytes and means "reset this player to a white
            // skin".
            if (length <= 0) {
                client.execute(() -> {
                    // The white skin is ensured first, so the reset or raw paint always has a skin
                    // to write into.
                    DynamicSkinManager.getInstance().ensureWhiteSkin(targetUuid);
                    DynamicSkinManager.getInstance().resetToWhite(targetUuid);
                });
                return;
            }
            byte[] paintData = new byte[length];
            buf.readBytes(paintData);
            client.execute(() -> {
                DynamicSkinManager.getInstance().ensureWhiteSkin(targetUuid);
                DynamicSkinManager.getInstance().applyRawData(targetUuid, paintData);
            });
        });

        // Sticky wall sync
        ClientPlayNetworking.registerGlobalReceiver(ChameleonMod.S2C_SYNC_STICK, (client, handler, buf, sender) -> {
            // The read order must match the server's writer: UUID, stuck flag, x y z as doubles,
            // yaw and pitch as floats, then one direction byte.
            UUID uuid = buf.method_10790();
            boolean stuck = buf.readBoolean();
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            float yaw = buf.readFloat();
            float pitch = buf.readFloat();
            class_2350 dir = class_2350.method_10143(buf.readByte());
            // If the byte maps to no direction, field_11043 is used, so the state never holds
            // null.
            if (dir == null) dir = class_2350.field_11043;
            WallStickController.StickState state = new WallStickController.StickState(stuck, x, y, z, yaw, pitch, dir);
            client.execute(() -> {
                // Echoes about the local player are ignored; the local WallStickController owns
                // the player's own stick state.
                if (client.field_1724 != null && uuid.equals(client.field_1724.method_5667())) return;
                WallStickController.applyRemote(uuid, state);
            });
        });

        ClientPlayNetworking.registerGlobalReceiver(ChameleonMod.S2C_TAUNT, (client, handler, buf, sender) -> {
            UUID uuid = buf.method_10790();
            double x = buf.readDouble();
            double y = buf.readDouble();
            double z = buf.readDouble();
            // Taunt position is passed as read; the controller handles it on the main thread.
            client.execute(() -> TauntController.onRemoteTaunt(uuid, x, y, z));
        });

        ClientPlayNetworking.registerGlobalReceiver(ChameleonMod.S2C_SYNC_FLAT, (client, handler, buf, sender) -> {
            UUID uuid = buf.method_10790();
            boolean flat = buf.readBoolean();
            client.execute(() -> {
                // As with stick sync, the local player's own flat shading flag is not overwritten
                // by the server echo.
                if (client.field_1724 != null && uuid.equals(client.field_1724.method_5667())) return;
                SelfPaintEngine.applyRemoteFlatShading(uuid, flat);
            });
        });

        PoseSyncClient.register();

        // On join the own skin is reset to white, any perspective the locks force is applied, and
        // the flat shading setting is sent. All of this waits until a player exists.
        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            client.execute(() -> {
                if (client.field_1724 != null) {
                    DynamicSkinManager.getInstance().ensureWhiteSkin(client.field_1724.method_5667());
                    DynamicSkinManager.getInstance().resetToWhite(client.field_1724.method_5667());
                    var pov = ChameleonLocks.forcedPerspective();
                    if (pov != null) client.field_1690.method_31043(pov);
                    SelfPaintEngine.syncFlatShading();
                    ChameleonMod.LOGGER.info("[Chameleon] Joined — white skin, role-aware camera, match ready");
                }
            });
        });

        // Drops all per-session client state, so nothing from the previous server carries into the
        // next join.
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> {
            client.execute(() -> {
                DynamicSkinManager.getInstance().clearAll();
                SelfPaintEngine.setPaintMode(false);
                SelfPaintEngine.clearRemoteFlatShading();
                WallStickController.clear();
                FreeCamController.clear();
                NameplateController.clear();
                MatchClientState.clear();
                PoseSyncClient.clear();
            });
        });
    }

    /**
     * Runs every tick so it overrides whatever movement updates arrived for other players since
     * the last tick. A stuck player is pinned to the synced position with zero velocity and fall
     * distance, and a non-stuck state only releases the two flags. A player with no state is left
     * untouched.
     */
    private void applyRemoteStick(class_310 client) {
        if (client.field_1687 == null) return;
        for (var player : client.field_1687.method_18456()) {
            // Skips the local player, whose stick is driven by WallStickController.tick.
            if (client.field_1724 != null && player.method_5667().equals(client.field_1724.method_5667())) continue;
            var state = WallStickController.getRemote(player.method_5667());
            if (state != null && state.stuck()) {
                player.method_5875(true);
                player.field_5960 = true;
                player.method_18800(0, 0, 0);
                player.field_6017 = 0;
                player.method_5814(state.x(), state.y(), state.z());
                player.method_36456(state.yaw());
                player.method_36457(state.pitch());
                // The yaw is copied into every body and head rotation field, current and previous,
                // so interpolation between frames has nothing to swing between.
                player.field_6283 = state.yaw();
                player.field_5982 = state.yaw();
                player.field_6220 = state.yaw();
                player.field_6004 = state.pitch();
                player.field_6241 = state.yaw();
                player.field_6259 = state.yaw();
                // Limb and animation values are zeroed so the pinned player is drawn standing
                // still.
                player.field_5973 = 0f;
                player.field_6039 = 0f;
                player.field_42108.method_48567(0f);
                player.field_7483 = 0f;
            } else if (state != null && !state.stuck()) {
                player.method_5875(false);
                player.field_5960 = false;
            }
        }
    }

    // ── Match / ready HUD ───────────────────────────────────────────────────

    private static void renderReadyButton(class_332 ctx) {
        // Lays out the button centred, 58 pixels above the bottom edge, and stores the bounds for
        // the click test. For example, a 480-wide screen gives X = 240 - 74 = 166.
        class_310 client = class_310.method_1551();
        int sw = ctx.method_51421();
        int sh = ctx.method_51443();
        readyBtnW = 148;
        readyBtnH = 28;
        readyBtnX = sw / 2 - readyBtnW / 2;
        readyBtnY = sh - 58;

        boolean ready = MatchClientState.isSelfReady();
        boolean canToggle = MatchClientState.canToggleReady();
        // A faded ink fill marks the button as inactive, mint means ready and coral means not
        // ready.
        int fill = !canToggle ? ChameleonUi.withAlpha(ChameleonUi.INK, 50)
                : ready ? ChameleonUi.MINT : ChameleonUi.CORAL;
        String label = !canToggle ? "Match running" : ready ? "READY  (H)" : "NOT READY  (H)";

        // The shadow is the same rounded shape drawn 2 right and 3 down, beneath the pill.
        ChameleonUi.fillRound(ctx, readyBtnX + 2, readyBtnY + 3, readyBtnW, readyBtnH, 12, ChameleonUi.SHADOW);
        ChameleonUi.pill(ctx, readyBtnX, readyBtnY, readyBtnW, readyBtnH, fill, canToggle);
        // The label is centred inside the button from its measured width: X + (148 - tw) / 2.
        int tw = client.field_1772.method_1727(label);
        ctx.method_51439(client.field_1772, class_2561.method_43470(label),
                readyBtnX + (readyBtnW - tw) / 2, readyBtnY + 10, ChameleonUi.INK, false);

        String count = MatchClientState.getReadyCount() + "/" + MatchClientState.getLobbyCount() + " ready";
        // The count line sits 6 pixels below the button.
        ChameleonUi.centered(ctx, client.field_1772, count, sw / 2, readyBtnY + readyBtnH + 6, ChameleonUi.INK_SOFT);
    }

    /**
     * Polls the mouse directly, because no screen is open to deliver click events. Clicks count
     * only in the lobby or idle phase.
     */
    private static void tickReadyButtonClick(class_310 client) {
        if (client.field_1724 == null || client.field_1755 != null) {
            // Clearing the flag here means a button still held when the screen closes counts as a
            // fresh press on the next tick.
            readyMouseWasDown = false;
            return;
        }
        if (!MatchClientState.canToggleReady()) return;
        MatchPhase p = MatchClientState.getPhase();
        if (p != MatchPhase.LOBBY && p != MatchPhase.IDLE) return;

        boolean down = GLFW.glfwGetMouseButton(client.method_22683().method_4490(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        if (down && !readyMouseWasDown) {
            // Scales the cursor from window pixels by the ratio of the two window sizes read here,
            // so it is compared in the same units as the HUD bounds. For example, a cursor at 960
            // with a ratio of 480/1920 lands at 240.
            double mx = client.field_1729.method_1603() * client.method_22683().method_4486() / (double) client.method_22683().method_4480();
            double my = client.field_1729.method_1604() * client.method_22683().method_4502() / (double) client.method_22683().method_4507();
            // The bounds are inclusive on all four edges.
            if (mx >= readyBtnX && mx <= readyBtnX + readyBtnW && my >= readyBtnY && my <= readyBtnY + readyBtnH) {
                MatchClientState.toggleReady();
            }
        }
        readyMouseWasDown = down;
    }

    /**
     * In the idle phase it draws only the ready button and a hint chip. Every other phase gets a
     * top chip built from the phase, role, timer and, during hide or hunt, the count of hiders
     * left.
     */
    private void renderMatchHud(class_332 ctx) {
        class_310 client = class_310.method_1551();
        MatchPhase phase = MatchClientState.getPhase();
        int sw = ctx.method_51421();

        if (phase == MatchPhase.LOBBY || phase == MatchPhase.IDLE) {
            renderReadyButton(ctx);
        }

        if (phase == MatchPhase.IDLE) {
            ChameleonUi.chip(ctx, client.field_1772, "H Ready  ·  Esc → Lobby", sw / 2, 8, ChameleonUi.SKY);
            return;
        }

        int accent = switch (phase) {
            case LOBBY -> ChameleonUi.SKY;
            case HIDE -> ChameleonUi.MINT;
            case HUNT -> ChameleonUi.CORAL;
            case RESULTS -> ChameleonUi.YELLOW;
            default -> ChameleonUi.SKY;
        };
        String phaseName = switch (phase) {
            case LOBBY -> "LOBBY";
            case HIDE -> "HIDE";
            case HUNT -> "HUNT";
            case RESULTS -> "ANSWER CHECK";
            default -> "IDLE";
        };
        String roleName = switch (MatchClientState.getRole()) {
            case SEEKER -> "Seeker";
            // A hider who holds the seeker gun is shown as Hunter.
            case HIDER -> MatchClientState.allowsSeekerGun() ? "Hunter" : "Hider";
            case SPECTATOR -> "Spectating";
            default -> "";
        };
        // Timer ticks are turned into whole seconds at 20 per second and clamped at zero. For
        // example, 1234 ticks gives 61 seconds, shown as 01:01.
        int secs = Math.max(0, MatchClientState.getTimerTicks() / 20);
        String timer = phase == MatchPhase.LOBBY
                ? MatchClientState.getReadyCount() + "/" + MatchClientState.getLobbyCount() + " ready"
                : String.format("%02d:%02d", secs / 60, secs % 60);
        String top = phaseName + (roleName.isEmpty() ? "" : "  ·  " + roleName) + "  ·  " + timer;
        if (phase == MatchPhase.HUNT || phase == MatchPhase.HIDE) {
            top += "  ·  Hiders " + MatchClientState.getAliveHiders() + "/" + MatchClientState.getTotalHiders();
        }
        ChameleonUi.chip(ctx, client.field_1772, top, sw / 2, 6, accent);

        String msg = MatchClientState.getMessage();
        if (msg != null && !msg.isEmpty() && phase != MatchPhase.LOBBY) {
            // Removes each section sign together with the formatting character after it, so the
            // codes neither print nor count toward the length limit.
            String clean = msg.replaceAll("§.", "");
            // A message over 48 characters is cut to 45 characters plus an ellipsis, 46 in all.
            if (clean.length() > 48) clean = clean.substring(0, 45) + "…";
            ChameleonUi.centered(ctx, client.field_1772, clean, sw / 2, 28, ChameleonUi.INK_SOFT);
        }
        if (phase == MatchPhase.LOBBY) {
            ChameleonUi.centered(ctx, client.field_1772, "H Ready  ·  Esc → Chameleon Lobby", sw / 2, 28, ChameleonUi.INK_SOFT);
        }
    }

    /**
     * Draws a card at (8, 40), 188 wide, listing at most ten rows with rank, name, points and an
     * on-screen direction. An empty board shows a placeholder instead.
     */
    private void renderSeekerBoard(class_332 ctx) {
        class_310 client = class_310.method_1551();
        List<MatchClientState.BoardRow> board = MatchClientState.getBoard();
        int x = 8, y = 40;
        // The height is sized from the rows listed, one to ten. For example, 3 rows gives
        // 22 + 39 + 10 = 71.
        int h = 22 + Math.max(1, Math.min(10, board.size())) * 13 + 10;
        ChameleonUi.card(ctx, x, y, 188, h, 12);
        ChameleonUi.label(ctx, client.field_1772, "Hide Points", x + 10, y + 8, ChameleonUi.INK, false);
        ctx.method_25294(x + 10, y + 18, x + 70, y + 19, ChameleonUi.withAlpha(ChameleonUi.YELLOW, 160));
        y += 24;
        if (board.isEmpty()) {
            ChameleonUi.label(ctx, client.field_1772, "No sightings yet…", x + 10, y, ChameleonUi.INK_SOFT, false);
            ChameleonUi.label(ctx, client.field_1772, "Refreshes every 30s", x + 10, y + 12, ChameleonUi.INK_SOFT, false);
            return;
        }
        int rank = 1;
        for (MatchClientState.BoardRow row : board) {
            // The row's screen coordinates become a coarse direction label through screenDir.
            String dir = screenDir(row.ndcX(), row.ndcY());
            String line = "#" + rank + "  " + row.name() + "  " + row.points() + "  " + dir;
            // Rows for players who are no longer alive use the softer ink.
            int color = row.alive() ? ChameleonUi.INK : ChameleonUi.INK_SOFT;
            ChameleonUi.label(ctx, client.field_1772, line, x + 10, y, color, false);
            y += 13;
            rank++;
            // Stops after ten rows, matching the height cap above.
            if (rank > 10) break;
        }
    }

    /**
     * Uses a 0.25 dead zone on each axis, with negative Y meaning up. For example, (-0.5, 0.6)
     * gives "LDN".
     */
    private static String screenDir(float ndcX, float ndcY) {
        if (Math.abs(ndcX) < 0.25f && Math.abs(ndcY) < 0.25f) return "CENTER";
        String h = ndcX < -0.25f ? "L" : ndcX > 0.25f ? "R" : "";
        String v = ndcY < -0.25f ? "UP" : ndcY > 0.25f ? "DN" : "";
        // Reachable only when a coordinate sits exactly on 0.25. For example, (0.25, 0.1) is not
        // CENTER, yet it yields no letters, so it returns NEAR.
        if (h.isEmpty() && v.isEmpty()) return "NEAR";
        if (h.isEmpty()) return v;
        if (v.isEmpty()) return h;
        return h + v;
    }

    // ── Side hider HUD ───────────────────────────────────────────────────────

    private void renderSideHud(class_332 ctx) {
        class_310 client = class_310.method_1551();
        int sw = ctx.method_51421();
        int x = sw - 128;
        int y = 44;
        String names = NameplateController.areHidden() ? "Names OFF" : "Names ON";
        // The nameplate and free cam lines reflect the current toggle state.
        String cam = FreeCamController.isActive() ? "Free Cam ON" : "Free Cam";
        String[] lines = {
                "[1] Taunt",
                "[R] Pose",
                "[F] Paint / Exit",
                "[B] Fill (paint)",
                "[2] " + names,
                "[5] " + cam,
        };
        int boxH = 16 + lines.length * 12;
        ChameleonUi.card(ctx, x - 8, y - 6, 124, boxH, 10);
        for (String row : lines) {
            ChameleonUi.label(ctx, client.field_1772, row, x, y, ChameleonUi.INK, false);
            y += 12;
        }
    }

    /**
     * Picks one of three hint lines: stuck to a wall, rotation locked but free, or plain walking.
     */
    private void renderOrbitHud(class_332 ctx) {
        class_310 client = class_310.method_1551();
        int sw = ctx.method_51421();
        int sh = ctx.method_51443();
        String lock = WallStickController.isRotationLocked() ? "LOCK ON" : "LOCK OFF";
        String line;
        if (WallStickController.isStuck()) {
            line = "LMB " + lock + "  ·  RMB Rotate  ·  Orbit  ·  [5] Free Cam  ·  Shift Detach";
        } else if (WallStickController.isRotationLocked()) {
            line = "LMB " + lock + "  ·  RMB Rotate  ·  Space Stick  ·  [5] Free Cam";
        } else {
            line = "LMB " + lock + "  ·  Walk  ·  Space Stick  ·  [5] Free Cam";
        }
        ChameleonUi.chip(ctx, client.field_1772, line, sw / 2, sh - 34, ChameleonUi.SKY);
    }

    /**
     * A fixed hint line in the same bottom slot as the orbit hints, tinted coral.
     */
    private void renderFreeCamHud(class_332 ctx) {
        class_310 client = class_310.method_1551();
        int sw = ctx.method_51421();
        int sh = ctx.method_51443();
        String line = "FREE CAM  ·  WASD  ·  Space/Shift  ·  Sprint Fast  ·  [5] Exit";
        ChameleonUi.chip(ctx, client.field_1772, line, sw / 2, sh - 34, ChameleonUi.CORAL);
    }

    /**
     * Draws a crosshair whose arms run from 4 to 12 pixels out from the centre and are 2 pixels
     * thick. Around it sits a one-pixel square outline whose half-size is twice the brush size.
     */
    private void renderPaintHud(class_332 ctx) {
        class_310 client = class_310.method_1551();
        int sw = ctx.method_51421();
        int sh = ctx.method_51443();
        int cx = sw / 2, cy = sh / 2;
        int c = ChameleonUi.SKY;
        int len = 12, gap = 4;
        ctx.method_25294(cx - 1, cy - len, cx + 1, cy - gap, c);
        ctx.method_25294(cx - 1, cy + gap, cx + 1, cy + len, c);
        ctx.method_25294(cx - len, cy - 1, cx - gap, cy + 1, c);
        ctx.method_25294(cx + gap, cy - 1, cx + len, cy + 1, c);
        int brushSize = SelfPaintEngine.getBrushSize();
        // For example, brush 3 gives outlineHalf 6, so the outline spans from cx - 7 to cx + 7.
        int outlineHalf = brushSize * 2;
        ctx.method_25294(cx - outlineHalf - 1, cy - outlineHalf - 1, cx + outlineHalf + 1, cy - outlineHalf, c);
        ctx.method_25294(cx - outlineHalf - 1, cy + outlineHalf, cx + outlineHalf + 1, cy + outlineHalf + 1, c);
        ctx.method_25294(cx - outlineHalf - 1, cy - outlineHalf, cx - outlineHalf, cy + outlineHalf, c);
        ctx.method_25294(cx + outlineHalf, cy - outlineHalf, cx + outlineHalf + 1, cy + outlineHalf, c);

        // The chip is anchored near the top-left and shows the current brush size.
        ChameleonUi.chip(ctx, client.field_1772, "PAINT MODE  ·  brush " + brushSize, 70, 10, ChameleonUi.MINT);
        ChameleonUi.label(ctx, client.field_1772, "V eyedropper  ·  R pose  ·  F studio", 12, 32, ChameleonUi.INK_SOFT, false);
    }
}
