// Stand-in for Minecraft's MinecraftClient (class_310), written for this project: the client of the
// stand-in game. Its tick reads the server's packets, fires START_CLIENT_TICK, mirrors the server's
// players, ticks the open screen, handles the key bindings and fires END_CLIENT_TICK; its frame turns
// the player by the mouse, updates the camera, renders every player, the HUD and the open screen.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroupEntries;
import net.fabricmc.fabric.api.itemgroup.v1.ItemGroupEvents;
import net.minecraft.server.MinecraftServer;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

public class class_310 {
    private static class_310 instance;
    public class_746 field_1724;
    public class_638 field_1687;
    public class_437 field_1755;
    public final class_315 field_1690;
    public final class_327 field_1772 = new class_327();
    public final class_312 field_1729;
    private final class_1041 window;
    private final class_1060 textureManager = new class_1060();
    private final class_3300 resourceManager;
    private final class_1071 skinProvider = new class_1071();
    private final class_4184 camera = new class_4184();
    private final class_1007 playerRenderer = new class_1007();
    /** What the creative tab of the combat group lists, filled by the item group event at start. */
    public final FabricItemGroupEntries combatTab = new FabricItemGroupEntries();
    private class_634 networkHandler;
    private MinecraftServer server;
    /** The model light that reached each player's render in the last frame, by player name. */
    public final Map<String, Integer> lastRenderLight = new HashMap<>();
    /** The vertices drawn for each player in the last frame, by player name. */
    public final Map<String, Integer> lastRenderVertices = new HashMap<>();
    /** The normals drawn for each player in the last frame (as "x y z"), by player name. */
    public final Map<String, Set<String>> lastRenderNormals = new HashMap<>();

    public class_310(class_1041 window, File gameDir) {
        instance = this;
        this.window = window;
        this.field_1690 = new class_315(gameDir);
        window.setScaleFactor(field_1690.guiScale());
        this.field_1729 = new class_312(this);
        this.resourceManager = new class_3300("assets", new File(gameDir, "resourcepacks"));
        ItemGroupEvents.modifyEntriesEvent(class_7706.field_40202).invoker().modifyEntries(combatTab);
    }

    public static class_310 method_1551() { return instance; }
    public class_1041 method_22683() { return window; }
    public class_1060 method_1531() { return textureManager; }
    public class_3300 method_1478() { return resourceManager; }
    public class_634 method_1562() { return networkHandler; }
    public class_1071 method_1582() { return skinProvider; }
    /**
     * The overlay is always null here, while Minecraft returns the overlay being shown, such as
     * the loading one.
     */
    public class_4071 method_18506() { return null; }
    public boolean method_1493() { return field_1755 != null && field_1755.method_25421(); }
    /**
     * The task always runs at once on the calling thread; Minecraft queues it for the client
     * thread when it is called from another thread.
     */
    public void execute(Runnable task) { task.run(); }

    public void method_1507(class_437 screen) {
        if (field_1755 != null) field_1755.method_25432();
        field_1755 = screen;
        class_304.unpressAll();
        if (screen != null) {
            field_1729.unlockCursor();
            screen.method_25423(this, window.method_4486(), window.method_4502());
        } else {
            field_1729.lockCursor();
        }
    }

    /** Attacking: there is nothing to hit in the stand-in world. */
    public boolean method_1536() { return false; }

    /** Breaking blocks by holding the attack button: the stand-in world has nothing to break. */
    public void method_1590(boolean breaking) {}

    /** Uses the held item, on the client and then on the server, as the game does. */
    public void method_1583() {
        if (field_1724 == null) return;
        for (class_1268 hand : class_1268.values()) {
            class_1799 stack = field_1724.method_5998(hand);
            if (stack.method_7960()) continue;
            stack.method_7909().method_7836(field_1687, field_1724, hand);
            class_3222 serverPlayer = networkHandler.serverPlayer;
            server.submit(() -> server.useItem(serverPlayer, hand));
            // The loop returns after the first non-empty hand whatever its use gives, where
            // Minecraft moves on to the off hand when the main hand's use does not succeed.
            return;
        }
    }

    public void selectSlot(int slot) {
        if (networkHandler != null) networkHandler.serverPlayer.method_31548().field_7545 = slot;
    }

    public void joinWorld(MinecraftServer server, class_3222 serverPlayer) {
        this.server = server;
        this.networkHandler = new class_634(serverPlayer);
        this.field_1687 = new class_638(server.method_30002().blockMap());
        this.field_1724 = new class_746(field_1687, serverPlayer.method_7334());
        field_1687.method_8649(field_1724);
        serverPlayer.teleported = true;
        mirrorServer();
        field_1729.lockCursor();
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(networkHandler, ClientPlayNetworking::send, this);
    }

    public void leaveWorld() {
        if (networkHandler == null) return;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(networkHandler, this);
        ClientPlayNetworking.clear();
        method_1507(null);
        networkHandler = null;
        field_1687 = null;
        field_1724 = null;
    }

    public void onKey(long window, int key, int scancode, int action, int mods) {
        if (field_1755 != null) {
            if (action != GLFW.GLFW_RELEASE) field_1755.method_25404(key, scancode, mods);
            else class_304.onKey(class_3675.class_307.field_1668, key, false);
            return;
        }
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            if (action == GLFW.GLFW_PRESS && field_1724 != null) method_1507(new class_433(true));
            return;
        }
        if (action != GLFW.GLFW_REPEAT) class_304.onKey(class_3675.class_307.field_1668, key, action == GLFW.GLFW_PRESS);
    }

    public void tick() {
        ClientPlayNetworking.deliver(this);
        ClientTickEvents.START_CLIENT_TICK.invoker().onStartTick(this);
        if (networkHandler == null) return;
        for (class_742 player : field_1687.method_18456()) {
            player.field_6220 = player.field_6283;
            player.field_6259 = player.field_6241;
        }
        field_1724.field_6241 = field_1724.method_36454();
        field_1724.field_6283 = field_1724.method_36454();
        mirrorServer();
        if (field_1755 != null) field_1755.method_25393();
        if (field_1755 == null) handleInputEvents();
        field_1724.field_3913.field_3903 = field_1755 == null && field_1690.field_1832.method_1434();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
        class_3222 serverPlayer = networkHandler.serverPlayer;
        // The client writes its pose straight onto the server player, where Minecraft sends
        // movement packets for the server to check.
        if (field_1724 != null && !serverPlayer.teleported) {
            serverPlayer.method_5814(field_1724.method_23317(), field_1724.method_23318(), field_1724.method_23321());
            serverPlayer.method_36456(field_1724.method_36454());
            serverPlayer.method_36457(field_1724.method_36455());
        }
    }

    private void handleInputEvents() {
        while (field_1690.field_1824.method_1436()) field_1690.method_31043(field_1690.method_31044().method_31036());
        for (int i = 0; i < 9; i++) {
            while (field_1690.field_1852[i].method_1436()) {
                field_1724.method_31548().field_7545 = i;
                selectSlot(i);
            }
        }
        while (field_1690.field_1869.method_1436()) {
            class_3222 serverPlayer = networkHandler.serverPlayer;
            boolean entire = class_437.method_25441();
            server.submit(() -> server.dropSelected(serverPlayer, entire));
        }
        while (field_1690.field_1886.method_1436()) method_1536();
        while (field_1690.field_1904.method_1436()) method_1583();
        method_1590(field_1690.field_1886.method_1434());
    }

    /** The client's copy of the world follows the server's players. */
    private void mirrorServer() {
        // The client copies straight from the server's objects in the same process, while
        // Minecraft's client learns inventory, game mode, abilities, health and other players only
        // from packets.
        class_3222 self = networkHandler.serverPlayer;
        field_1724.method_31548().copyFrom(self.method_31548());
        field_1724.mirroredGameMode = self.field_13974.method_14257();
        field_1724.method_31549().field_7478 = self.method_31549().field_7478;
        field_1724.method_31549().field_7479 = self.method_31549().field_7479;
        field_1724.method_6033(self.method_6032());
        if (self.teleported) {
            self.teleported = false;
            copyPose(self, field_1724);
        }
        List<class_742> seen = new ArrayList<>();
        seen.add(field_1724);
        for (class_3222 other : server.method_30002().method_18456()) {
            if (other == self) continue;
            class_742 mirror = null;
            for (class_742 p : field_1687.method_18456()) if (p.method_5667().equals(other.method_5667())) mirror = p;
            if (mirror == null) {
                mirror = new class_745(field_1687, other.method_7334());
                field_1687.method_8649(mirror);
            }
            copyPose(other, mirror);
            mirror.mirroredGameMode = other.field_13974.method_14257();
            mirror.method_31548().copyFrom(other.method_31548());
            seen.add(mirror);
        }
        field_1687.method_18456().retainAll(seen);
    }

    private static void copyPose(class_1657 from, class_742 to) {
        to.method_5814(from.method_23317(), from.method_23318(), from.method_23321());
        to.method_36456(from.method_36454());
        to.method_36457(from.method_36455());
        to.field_6283 = from.method_36454();
        to.field_6241 = from.method_36454();
    }

    public void render(float tickDelta) {
        class_332.beginFrame();
        GL11.glViewport(0, 0, window.method_4489(), window.method_4506());
        GL11.glClearColor(0.47f, 0.65f, 1.0f, 1.0f);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);
        if (field_1724 != null) {
            field_1729.method_1606();
            class_5498 perspective = field_1690.method_31044();
            camera.method_19321(field_1687, field_1724, !perspective.method_31034(), perspective.method_31035(), tickDelta);
            float aspect = (float) window.method_4489() / window.method_4506();
            RenderSystem.setProjectionMatrix(new Matrix4f().perspective((float) Math.toRadians(field_1690.method_41808().method_41753()), aspect, 0.05f, 1000f));
            renderPlayers(perspective, tickDelta);
        }
        class_332.setupGuiProjection(window.method_4486(), window.method_4502());
        class_332 context = new class_332(window.method_4486(), window.method_4502());
        if (field_1724 != null) HudRenderCallback.EVENT.invoker().onHudRender(context, tickDelta);
        if (field_1755 != null) {
            int mx = (int) (field_1729.method_1603() * window.method_4486() / window.method_4480());
            int my = (int) (field_1729.method_1604() * window.method_4502() / window.method_4507());
            field_1755.method_25394(context, mx, my, tickDelta);
        }
    }

    private void renderPlayers(class_5498 perspective, float tickDelta) {
        lastRenderLight.clear();
        lastRenderVertices.clear();
        lastRenderNormals.clear();
        class_243 cam = camera.method_19326();
        for (class_742 player : new ArrayList<>(field_1687.method_18456())) {
            if (player == field_1724 && perspective.method_31034()) continue;
            class_4587 matrices = new class_4587();
            matrices.method_22907(new Quaternionf().rotationX((float) Math.toRadians(camera.method_19329())));
            matrices.method_22907(new Quaternionf().rotationY((float) Math.toRadians(camera.method_19330() + 180f)));
            matrices.method_46416((float) (player.method_23317() - cam.field_1352), (float) (player.method_23318() - cam.field_1351), (float) (player.method_23321() - cam.field_1350));
            String name = player.method_7334().getName();
            // Every player gets the same fixed light, where Minecraft samples the light at the
            // entity's position.
            playerRenderer.method_4054(player, player.method_36454(), tickDelta, matrices, layer -> new NoDraw(name), class_765.method_23687(0, 15));
        }
    }

    /** The vertex consumers of the stand-in's entity layers draw nothing; they note the light and the normals and count the vertices. */
    private final class NoDraw implements class_4588 {
        private final String player;

        NoDraw(String player) {
            this.player = player;
        }

        public class_4588 method_22912(double x, double y, double z) { return this; }
        public class_4588 method_1336(int r, int g, int b, int a) { return this; }
        public class_4588 method_22913(float u, float v) { return this; }
        public class_4588 method_22917(int u, int v) { return this; }
        public class_4588 method_22914(float x, float y, float z) {
            lastRenderNormals.computeIfAbsent(player, k -> new HashSet<>()).add(x + " " + y + " " + z);
            return this;
        }
        public void method_1344() { lastRenderVertices.merge(player, 1, Integer::sum); }
        public void method_22901(int r, int g, int b, int a) {}
        public void method_35666() {}

        public class_4588 method_22921(int u, int v) {
            lastRenderLight.put(player, u | v << 16);
            return this;
        }
    }
}
