/*
 * Holds the client's painting state (tool, brush size and colour, paint mode, flat shading) in
 * static fields and turns cursor input into edits of the local player's own skin. A click or drag
 * becomes normalized device coordinates, GeometryCapture.pick resolves them to a texel on a 64x64
 * skin, and DynamicSkinManager applies the brush, fill or eraser there. After each edit, the whole
 * raw buffer is sent to the server on C2S_SYNC_PAINT, and reset, undo and redo end with the same
 * send. Flat shading is kept locally and sent when it changes, while values for other players come
 * from a separate map. An eyedropper reads one framebuffer pixel into the brush colour.
 */
package com.mivodex.chameleon.client;

import com.mivodex.chameleon.ChameleonMod;
import com.mivodex.chameleon.client.render.GeometryCapture;

import java.nio.ByteBuffer;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3532;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

/**
 * Client-side self-painting of the player's own 64x64 skin buffer.
 */
@Environment(EnvType.CLIENT)
public class SelfPaintEngine {

    // --- Enums ---
    @Environment(EnvType.CLIENT)
    public enum ToolMode { BRUSH, FILL, ERASER }
    /**
     * Selects which DynamicSkinManager operation paintUV runs on each picked texel.
     */
    private static ToolMode toolMode = ToolMode.BRUSH;

    // --- State ---
    private static boolean paintMode = false;
    /**
     * increaseBrushSize and decreaseBrushSize keep this between 1 and 8; setBrushSize passes the
     * same bounds to class_3532.method_15340.
     */
    private static int brushSize = 3;
    /**
     * Packed as 0xAARRGGBB; the eraser swaps it to opaque white for one call, and the eyedropper
     * overwrites it with alpha forced to 0xFF.
     */
    private static int brushColor = 0xFFFF0000; // Default: opaque red
    private static boolean flatShading = true;

    // --- Multiplayer-synced flat shading (remote players) ---
    private static final Map<UUID, Boolean> remoteFlatShading = new ConcurrentHashMap<>();

    // --- Stroke Interpolation State ---
    private static Double lastDragX = null;
    /**
     * Last cursor position of the current stroke; null in both means the next drag starts a new
     * stroke and takes a snapshot first.
     */
    private static Double lastDragY = null;

    // --- Tool Mode Accessors ---
    public static void setToolMode(ToolMode mode) { toolMode = mode; }
    public static ToolMode getToolMode() { return toolMode; }

    // --- Paint Mode ---
    public static boolean isPaintMode() { return paintMode; }

    /**
     * Leaving paint mode ends any stroke and clears the captured geometry, so a later pick cannot
     * hit stale data.
     */
    public static void setPaintMode(boolean value) {
        paintMode = value;
        if (!value) {
            lastDragX = null;
            lastDragY = null;
            GeometryCapture.clear();
        }
    }

    public static void togglePaintMode() { setPaintMode(!paintMode); }

    // --- Brush Size ---
    public static int getBrushSize() { return brushSize; }

    public static void setBrushSize(int size) {
        brushSize = class_3532.method_15340(size, 1, 8);
    }

    public static void increaseBrushSize() { brushSize = Math.min(8, brushSize + 1); }

    public static void decreaseBrushSize() { brushSize = Math.max(1, brushSize - 1); }

    // --- Brush Color ---
    public static int getBrushColor() { return brushColor; }

    public static void setBrushColor(int argb) { brushColor = argb; }

    // --- Flat Shading ---
    public static boolean isFlatShading() { return flatShading; }

    /**
     * The local player uses the local flag, other players use the synced map with a default of
     * true, and every non-player entity gets true.
     */
    public static boolean isFlatShading(class_1297 entity) {
        if (entity instanceof class_1657 player) {
            class_310 client = class_310.method_1551();
            if (client.field_1724 != null && player.method_5667().equals(client.field_1724.method_5667())) {
                return flatShading;
            }
            return remoteFlatShading.getOrDefault(player.method_5667(), true);
        }
        return true;
    }

    /**
     * Sends only on an actual change, whereas toggleFlatShading always sends.
     */
    public static void setFlatShading(boolean value) {
        if (flatShading == value) return;
        flatShading = value;
        syncFlatShading();
    }

    public static void toggleFlatShading() {
        flatShading = !flatShading;
        syncFlatShading();
    }

    public static void applyRemoteFlatShading(UUID uuid, boolean flat) {
        remoteFlatShading.put(uuid, flat);
    }

    public static void clearRemoteFlatShading() {
        remoteFlatShading.clear();
    }

    /**
     * Sends just the local flag as one boolean; values for other players are stored through
     * applyRemoteFlatShading instead.
     */
    public static void syncFlatShading() {
        class_2540 buf = PacketByteBufs.create();
        buf.writeBoolean(flatShading);
        ClientPlayNetworking.send(ChameleonMod.C2S_SYNC_FLAT, buf);
    }

    // --- Drag State ---
    public static void resetDragState() {
        // Clearing both fields makes the next performPaintDrag snapshot the skin and start fresh,
        // instead of interpolating from the old point.
        lastDragX = null;
        lastDragY = null;
    }

    /**
     * Fills gaps between drag events by painting at evenly spaced points, no more than 3 units
     * apart, from the previous position to the new one. For a move of 10, steps = ceil(10/3) = 4,
     * so paint lands at t = 0.25, 0.5, 0.75 and 1.0. The previous point is not repainted because i
     * starts at 1, and a zero-length move still paints once.
     */
    public static void performPaintDrag(class_310 client, double mouseX, double mouseY) {
        if (lastDragX != null && lastDragY != null) {
            double dx = mouseX - lastDragX;
            double dy = mouseY - lastDragY;
            double dist = Math.sqrt(dx * dx + dy * dy);
            double stepSize = 3.0;
            int steps = Math.max(1, (int) Math.ceil(dist / stepSize));

            for (int i = 1; i <= steps; i++) {
                double t = (double) i / steps;
                double interpolatedX = lastDragX + dx * t;
                double interpolatedY = lastDragY + dy * t;
                performPaint(client, interpolatedX, interpolatedY);
            }
            lastDragX = mouseX;
            lastDragY = mouseY;
        } else {
            // On the first event of a stroke the skin is snapshotted once, before any paint, so
            // the state before the whole stroke is saved rather than one state per segment.
            if (client.field_1724 != null) {
                DynamicSkinManager.getInstance().snapshot(client.field_1724.method_5667());
            }
            performPaint(client, mouseX, mouseY);
            lastDragX = mouseX;
            lastDragY = mouseY;
        }
    }

    // --- Core Painting ---

    /**
     * Picks the skin texel under the cursor (or at screen centre when mouseX is negative) and paints it.
     */
    public static void performPaint(class_310 client, double mouseX, double mouseY) {
        if (client.field_1724 == null || client.field_1687 == null) return;

        // Zero in both NDC axes is the screen centre, which is used whenever mouseX is negative,
        // as onLeftClick passes.
        double ndcX = 0.0;
        double ndcY = 0.0;
        if (mouseX >= 0.0) {
            // Maps window coordinates to the range -1 to 1 with Y flipped: when method_4486
            // returns 1920, mouseX 960 gives ndcX 0, and mouseY 0 gives ndcY 1, the top edge.
            ndcX = (2.0 * mouseX) / client.method_22683().method_4486() - 1.0;
            ndcY = 1.0 - (2.0 * mouseY) / client.method_22683().method_4502();
        }

        GeometryCapture.PickResult hit = GeometryCapture.pick(ndcX, ndcY);
        if (hit != null) {
            // Only the local player's own skin is painted; a hit on any other player is ignored.
            if (!hit.playerUuid().equals(client.field_1724.method_5667())) {
                return;
            }

            // Texel coordinates on a 64x64 skin
            paintUV(hit.playerUuid(), hit.texelU(64), hit.texelV(64));
        }
    }

    public static void onLeftClick() {
        performPaint(class_310.method_1551(), -1, -1);
    }

    /**
     * Applies the current tool/brush to the UV coordinates and syncs via Packet.
     */
    private static void paintUV(UUID targetUuid, int u, int v) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        // Whatever UUID the pick carried, the edit always targets the local player's skin.
        targetUuid = client.field_1724.method_5667();

        // Passes the texel coordinates through class_3532.method_15340 with bounds 0 and 63 before
        // they reach the manager.
        int pixelU = class_3532.method_15340(u, 0, 63);
        int pixelV = class_3532.method_15340(v, 0, 63);

        DynamicSkinManager mgr = DynamicSkinManager.getInstance();
        switch (toolMode) {
            case BRUSH -> mgr.applyBrush(targetUuid, pixelU, pixelV, brushSize);
            // Fill takes the brush colour directly and passes 15 as its last argument; brush size
            // plays no part here.
            case FILL -> mgr.floodFill(targetUuid, pixelU, pixelV, getBrushColor(), 15);
            case ERASER -> {
                // applyBrush takes no colour argument, so the eraser sets brushColor to opaque
                // white for the call and then restores the user's colour.
                int oldColor = getBrushColor();
                setBrushColor(0xFFFFFFFF);
                mgr.applyBrush(targetUuid, pixelU, pixelV, brushSize);
                setBrushColor(oldColor);
            }
        }

        // The full skin buffer is sent after every edit, not only the changed texels: first the
        // UUID, then the array length, then the bytes.
        byte[] rawData = mgr.getRawData(targetUuid);
        if (rawData != null) {
            class_2540 buf = PacketByteBufs.create();
            buf.method_10797(targetUuid);
            buf.method_10804(rawData.length);
            buf.writeBytes(rawData);
            ClientPlayNetworking.send(ChameleonMod.C2S_SYNC_PAINT, buf);
        }
    }

    public static void resetSkinToWhite() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        UUID uuid = client.field_1724.method_5667();

        // The snapshot is taken before the buffer is overwritten, so the reset itself is recorded.
        DynamicSkinManager.getInstance().snapshot(uuid);
        DynamicSkinManager.getInstance().resetToWhite(uuid);

        byte[] rawData = DynamicSkinManager.getInstance().getRawData(uuid);
        if (rawData != null) {
            class_2540 buf = PacketByteBufs.create();
            buf.method_10797(uuid);
            buf.method_10804(rawData.length);
            buf.writeBytes(rawData);
            ClientPlayNetworking.send(ChameleonMod.C2S_SYNC_PAINT, buf);
        }

        client.field_1724.method_7353(class_2561.method_43470("§a[Chameleon] Skin reset to White Chameleon base!"), true);
    }

    public static void performEyedropper() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) return;
        sampleScreenCenterPixel(client);
    }

    /**
     * Mouse coordinates are multiplied by method_4495 to reach framebuffer pixels, and Y is
     * flipped because glReadPixels counts rows from the bottom. With a scale of 2 and method_4506
     * returning 1080, mouse (100, 100) reads pixel (200, 880).
     */
    public static void performEyedropper(class_310 client, double mouseX, double mouseY) {
        if (client.field_1687 == null || client.field_1724 == null) return;
        double scale = client.method_22683().method_4495();
        int pixelX = (int) (mouseX * scale);
        int pixelY = client.method_22683().method_4506() - (int) (mouseY * scale);
        sampleOpenGLPixel(client, pixelX, pixelY);
    }

    private static void sampleScreenCenterPixel(class_310 client) {
        // Takes half of method_4489 and half of method_4506, so it samples the centre point that
        // performPaint picks at zero NDC.
        int pixelX = client.method_22683().method_4489() / 2;
        int pixelY = client.method_22683().method_4506() / 2;
        sampleOpenGLPixel(client, pixelX, pixelY);
    }

    private static void sampleOpenGLPixel(class_310 client, int pixelX, int pixelY) {
        ByteBuffer buf = BufferUtils.createByteBuffer(4);
        // Reads one RGBA pixel as four unsigned bytes into a direct buffer; the alpha byte is read
        // but never used.
        GL11.glReadPixels(pixelX, pixelY, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buf);
        int r = buf.get(0) & 0xFF;
        int g = buf.get(1) & 0xFF;
        int b = buf.get(2) & 0xFF;
        // Alpha is forced opaque, so sampled bytes 0x12, 0x34 and 0x56 give 0xFF123456.
        brushColor = 0xFF000000 | (r << 16) | (g << 8) | b;
        if (client.field_1724 != null) {
            client.field_1724.method_7353(class_2561.method_43470(String.format("§a[Chameleon] Eyedropper Sampled: #%02X%02X%02X", r, g, b)), true);
        }
    }

    public static void undo() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        UUID uuid = client.field_1724.method_5667();
        // Sends only when the manager reports a step was undone, so an empty history sends
        // nothing.
        if (DynamicSkinManager.getInstance().undo(uuid)) {
            byte[] rawData = DynamicSkinManager.getInstance().getRawData(uuid);
            if (rawData != null) {
                class_2540 buf = PacketByteBufs.create();
                buf.method_10797(uuid);
                buf.method_10804(rawData.length);
                buf.writeBytes(rawData);
                ClientPlayNetworking.send(ChameleonMod.C2S_SYNC_PAINT, buf);
            }
        }
    }

    public static void redo() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) return;
        UUID uuid = client.field_1724.method_5667();
        // As with undo, nothing is sent unless the manager reports a step was redone.
        if (DynamicSkinManager.getInstance().redo(uuid)) {
            byte[] rawData = DynamicSkinManager.getInstance().getRawData(uuid);
            if (rawData != null) {
                class_2540 buf = PacketByteBufs.create();
                buf.method_10797(uuid);
                buf.method_10804(rawData.length);
                buf.writeBytes(rawData);
                ClientPlayNetworking.send(ChameleonMod.C2S_SYNC_PAINT, buf);
            }
        }
    }
}
