package com.mivodex.chameleon.client;

import com.mivodex.chameleon.ChameleonMod;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Map;
import java.util.Optional;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_1044;
import net.minecraft.class_1046;
import net.minecraft.class_1071;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_742;

/**
 * True dynamic texture skin system.
 * 
 * Each painted player gets:
 * - A NativeImage (64x64 RGBA)
 * - A NativeImageBackedTexture
 * - A unique Identifier
 */
@Environment(EnvType.CLIENT)
public class DynamicSkinManager {
    
    private static final int TEX_SIZE = 64;
    /**
     * Created lazily on the first getInstance() call.
     */
    private static DynamicSkinManager instance;
    
    /** Map of player UUID to their dynamic skin */
    private final Map<UUID, DynamicSkin> playerSkins = new ConcurrentHashMap<>();
    
    public static DynamicSkinManager getInstance() {
        if (instance == null) {
            instance = new DynamicSkinManager();
        }
        return instance;
    }
    
    private DynamicSkinManager() {}
    
    /**
     * Get or create a dynamic skin for a player.
     */
    public class_2960 getOrCreateSkin(UUID uuid) {
        // The first request builds a white skin and registers its texture. Later calls return the
        // same identifier, because the path is derived from the UUID.
        DynamicSkin skin = playerSkins.computeIfAbsent(uuid, DynamicSkin::new);
        return skin.identifier;
    }
    
    /**
     * Get the current Identifier for a player's skin (null if none exists).
     */
    public class_2960 getSkinIdentifier(UUID uuid) {
        DynamicSkin skin = playerSkins.get(uuid);
        return skin != null ? skin.identifier : null;
    }
    
    /**
     * Get the NativeImage for a player's painted skin (null if none exists).
     */
    public class_1011 getSkinNativeImage(UUID uuid) {
        DynamicSkin skin = playerSkins.get(uuid);
        return skin != null ? skin.nativeImage : null;
    }

    /**
     * Initialize a player's skin (starts out white).
     */
    public void initializeSkin(UUID uuid, class_742 player, class_2960 originalId) {
        // An existing skin is left untouched, so repeated calls never wipe paint.
        if (playerSkins.containsKey(uuid)) return;
        playerSkins.put(uuid, new DynamicSkin(uuid));
    }
    
    /**
     * Initialize a white skin (fallback — no original skin loaded).
     */
    public void ensureWhiteSkin(UUID uuid) {
        if (playerSkins.containsKey(uuid)) return;
        playerSkins.put(uuid, new DynamicSkin(uuid));
    }
    
    /**
     * Apply a brush stroke to a player's painted skin.
     * 
     * @param uuid The painted player's UUID
     * @param u The u-coordinate in the texture
     * @param v The v-coordinate in the texture
     * @param brushSize The brush diameter in pixels
     */
    public void applyBrush(UUID uuid, int u, int v, int brushSize) {
        DynamicSkin skin = playerSkins.get(uuid);
        if (skin == null) {
            ChameleonMod.LOGGER.warn("[Chameleon] applyBrush: no skin for {}", uuid);
            return;
        }
        skin.applyBrush(u, v, brushSize);
    }
    
    /**
     * Reset a player's skin to plain white.
     */
    public void resetToWhite(UUID uuid) {
        DynamicSkin skin = playerSkins.get(uuid);
        if (skin != null) {
            // fillWhite paints the whole image opaque, so clearOuterLayer must run after it to
            // leave the outer regions transparent. Only then is the texture uploaded.
            skin.fillWhite();
            skin.clearOuterLayer();
            skin.texture.method_23207();
            skin.texture.method_4524();
        }
    }
    
    /**
     * Reset all painted skins to plain white.
     */
    public void resetAllToWhite() {
        // Iterating a ConcurrentHashMap key set never throws ConcurrentModificationException if
        // entries change meanwhile.
        for (UUID uuid : playerSkins.keySet()) {
            resetToWhite(uuid);
        }
    }

    /**
     * Apply raw pixel data (RGBA, 64x64) to a player's skin.
     */
    public void applyRawData(UUID uuid, byte[] data) {
        DynamicSkin skin = playerSkins.get(uuid);
        if (skin == null) {
            ChameleonMod.LOGGER.warn("[Chameleon] applyRawData: no skin for {}", uuid);
            return;
        }
        skin.applyRawData(data);
    }

    /**
     * Get raw pixel data (RGBA, 64x64) of a player's skin.
     */
    public byte[] getRawData(UUID uuid) {
        DynamicSkin skin = playerSkins.get(uuid);
        if (skin == null) return null;
        return skin.getRawData();
    }

    /**
     * Flood fill a player's skin.
     */
    public void floodFill(UUID uuid, int startU, int startV, int fillColor, int tolerance) {
        DynamicSkin skin = playerSkins.get(uuid);
        if (skin == null) return;
        skin.floodFill(startU, startV, fillColor, tolerance);
        skin.uploadAndClearOuter();
    }

    /**
     * Save current skin state to undo stack (call before starting a stroke).
     */
    public void snapshot(UUID uuid) {
        DynamicSkin skin = playerSkins.get(uuid);
        if (skin != null) skin.snapshot();
    }

    /**
     * Undo last brush stroke. Returns true if successful.
     */
    public boolean undo(UUID uuid) {
        DynamicSkin skin = playerSkins.get(uuid);
        if (skin == null) return false;
        return skin.undo();
    }

    /**
     * Redo last undone stroke. Returns true if successful.
     */
    public boolean redo(UUID uuid) {
        DynamicSkin skin = playerSkins.get(uuid);
        if (skin == null) return false;
        return skin.redo();
    }

    /**
     * Remove a player's skin (when they leave or no longer painted).
     */
    public void removePlayer(UUID uuid) {
        // The entry leaves the map before its texture is closed, so later lookups cannot return a
        // closed skin.
        DynamicSkin skin = playerSkins.remove(uuid);
        if (skin != null) {
            skin.close();
        }
    }
    
    /**
     * Remove all painted skins.
     */
    public void clearAll() {
        for (DynamicSkin skin : playerSkins.values()) {
            skin.close();
        }
        playerSkins.clear();
    }
    
    /**
     * Represents a single player's dynamic skin.
     */
    @Environment(EnvType.CLIENT)
    private static class DynamicSkin implements AutoCloseable {
        final UUID playerUuid;
        final class_2960 identifier;
        final class_1011 nativeImage;
        final class_1043 texture;

        /** Undo/redo stacks — each entry is a full snapshot of pixel data */
        private final Deque<byte[]> undoStack = new ArrayDeque<>();
        private final Deque<byte[]> redoStack = new ArrayDeque<>();
        /**
         * Caps the undo history at 32 snapshots of 16384 bytes each, about 512 KiB per player.
         */
        private static final int MAX_UNDO = 32;
        
        DynamicSkin(UUID uuid) {
            this.playerUuid = uuid;
            // One texture per player, under namespace mivodex-chameleon with path
            // painted_skin/<uuid>.
            this.identifier = new class_2960("mivodex-chameleon", "painted_skin/" + uuid);
            
            // Create a 64x64 RGBA image
            this.nativeImage = new class_1011(class_1011.class_1012.field_4997, TEX_SIZE, TEX_SIZE, false);
            
            // Start with white
            fillWhite();
            // Runs before the texture is created, so the very first upload already has transparent
            // outer regions.
            clearOuterLayer();
            
            // Create the texture
            this.texture = new class_1043(nativeImage);
            this.texture.method_23207();
            this.texture.method_4524();
            
            // Register with Minecraft's texture manager
            class_310.method_1551().method_1531().method_4616(identifier, texture);
            
            ChameleonMod.LOGGER.info("[Chameleon] Created white skin for {}", uuid);
        }
        
        /**
         * Populate the painted skin with the pixels of the player's original skin,
         * falling back to white.
         */
        DynamicSkin(UUID uuid, class_742 player, class_2960 originalId) {
            this.playerUuid = uuid;
            this.identifier = new class_2960("mivodex-chameleon", "painted_skin/" + uuid);

            this.nativeImage = new class_1011(class_1011.class_1012.field_4997, TEX_SIZE, TEX_SIZE, false);
            
            // Try to copy original skin, fallback to white
            if (!copyOriginalSkin(nativeImage, player, originalId)) {
                fillWhite();
            }
            clearOuterLayer();

            this.texture = new class_1043(nativeImage);
            this.texture.method_23207();
            this.texture.method_4524();

            class_310.method_1551().method_1531().method_4616(identifier, texture);

            ChameleonMod.LOGGER.info("[Chameleon] Created painted skin for {}", uuid);
        }
        
        void fillWhite() {
            for (int y = 0; y < TEX_SIZE; y++) {
                for (int x = 0; x < TEX_SIZE; x++) {
                    nativeImage.method_4305(x, y, 0xFFFFFFFF); // opaque white
                }
            }
        }

        /** Clear outer-layer regions to transparent so hats/jackets don't bleed. */
        void clearOuterLayer() {
            // Clears 2048 texels: rows 0–15 at x 32–63 (512), rows 32–47 full width (1024), and
            // rows 48–63 at x 0–15 and x 48–63 (512). It runs after every stroke, fill and raw
            // load, so paint in these regions never persists.
            for (int y = 0; y < 16; y++) {
                for (int x = 32; x < TEX_SIZE; x++) {
                    nativeImage.method_4305(x, y, 0x00000000);
                }
            }
            for (int y = 32; y < 48; y++) {
                for (int x = 0; x < TEX_SIZE; x++) {
                    nativeImage.method_4305(x, y, 0x00000000);
                }
            }
            for (int y = 48; y < TEX_SIZE; y++) {
                for (int x = 0; x < 16; x++) {
                    nativeImage.method_4305(x, y, 0x00000000);
                }
                for (int x = 48; x < TEX_SIZE; x++) {
                    nativeImage.method_4305(x, y, 0x00000000);
                }
            }
        }
        
        /**
         * Copy original skin pixel-by-pixel from the cached skin file, the resources,
         * or the profile's skin URL.
         */
        private boolean copyOriginalSkin(class_1011 target, class_742 player, class_2960 originalId) {
            try {
                // First try to get the original skin texture and its cache file
                class_1044 tex = class_310.method_1551().method_1531().method_4619(originalId);
                if (tex instanceof class_1046) {
                    // The field is looked up by its declared name. Any exception here jumps to the
                    // catch below and skips the resource and URL fallbacks too.
                    Field cacheFileField = class_1046.class.getDeclaredField("cacheFile");
                    cacheFileField.setAccessible(true);
                    File cacheFile = (File) cacheFileField.get(tex);
                    if (cacheFile != null && cacheFile.isFile()) {
                        try (FileInputStream fis = new FileInputStream(cacheFile)) {
                            class_1011 loaded = class_1011.method_4309(fis);
                            if (loaded != null) {
                                copyPixels(target, loaded);
                                loaded.close();
                                ChameleonMod.LOGGER.info("[Chameleon] Loaded skin from cache for {}", playerUuid);
                                return true;
                            }
                        }
                    }
                }
                
                // Fallback: try to load from resource pack
                class_1011 loaded = loadFromResource(originalId);
                if (loaded != null) {
                    copyPixels(target, loaded);
                    loaded.close();
                    ChameleonMod.LOGGER.info("[Chameleon] Loaded skin from resources for {}: {}", playerUuid, originalId);
                    return true;
                }
                
                // Try downloading from the profile's skin URL as last resort
                MinecraftProfileTexture profileTexture = getSkinTextureFromProfile(player);
                if (profileTexture != null) {
                    String skinUrl = profileTexture.getUrl();
                    if (skinUrl != null && !skinUrl.isEmpty()) {
                        // openStream blocks the calling thread until the download finishes or
                        // fails.
                        try (InputStream urlStream = new URL(skinUrl).openStream()) {
                            class_1011 urlImage = class_1011.method_4309(urlStream);
                            if (urlImage != null) {
                                copyPixels(target, urlImage);
                                urlImage.close();
                                ChameleonMod.LOGGER.info("[Chameleon] Loaded skin from URL for {}", playerUuid);
                                return true;
                            }
                        }
                    }
                }
                
                return false;
            } catch (Exception e) {
                ChameleonMod.LOGGER.warn("[Chameleon] Could not copy original skin for {}: {}", playerUuid, e.getMessage());
                return false;
            }
        }
        
        /**
         * Load a skin image from resource pack by ID.
         */
        private class_1011 loadFromResource(class_2960 id) {
            // Try as-is first (e.g., textures/entity/player/wide/steve.png)
            try {
                Optional<class_3298> res = class_310.method_1551().method_1478().method_14486(id);
                if (res.isPresent()) {
                    return class_1011.method_4309(res.get().method_14482());
                }
                
                // Try with "textures/" prefix
                class_2960 withTextures = new class_2960(id.method_12836(), "textures/" + id.method_12832());
                res = class_310.method_1551().method_1478().method_14486(withTextures);
                if (res.isPresent()) {
                    return class_1011.method_4309(res.get().method_14482());
                }
            } catch (Exception e) {
                // Silent fail - will try URL fallback
            }
            return null;
        }
        
        /**
         * Get the skin texture from player's GameProfile.
         */
        private MinecraftProfileTexture getSkinTextureFromProfile(class_742 player) {
            try {
                class_310 client = class_310.method_1551();
                class_1071 skinProvider = client.method_1582();
                Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> map = skinProvider.method_4654(player.method_7334());
                if (map == null) return null;
                return map.get(MinecraftProfileTexture.Type.SKIN);
            } catch (Exception e) {
                return null;
            }
        }
        
        private void copyPixels(class_1011 target, class_1011 source) {
            // Only the overlapping area is copied. With a 64x32 source, rows 32–63 of the target
            // are not written by this copy.
            int w = Math.min(target.method_4307(), source.method_4307());
            int h = Math.min(target.method_4323(), source.method_4323());
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    target.method_4305(x, y, source.method_4315(x, y));
                }
            }
        }
        
        /**
         * Apply a brush stroke with REAL alpha blending.
         * Uses the brush opacity from SelfPaintEngine.
         */
        void applyBrush(int u, int v, int brushSize) {
            int argbColor = SelfPaintEngine.getBrushColor();
            
            // Extract color components
            int brushA = (argbColor >> 24) & 0xFF; // Alpha (opacity)
            int brushR = (argbColor >> 16) & 0xFF; // Red
            int brushG = (argbColor >> 8) & 0xFF;  // Green
            int brushB = argbColor & 0xFF;         // Blue
            
            // Radius in whole texels
            int pixelRadius = Math.max(0, brushSize / 2);
            paintPixelCircle(u, v, pixelRadius, brushA, brushR, brushG, brushB);

            // Strokes on the bottom rows of the body front also paint the top of both legs, and vice versa.
            if (v >= 30 && v <= 31 && u >= 20 && u <= 28) {
                int legOffsetU = u - 20;
                int leftLegU = 4 + (legOffsetU / 2);
                int rightLegU = 20 + (legOffsetU / 2);
                paintPixelCircle(leftLegU, 20, pixelRadius, brushA, brushR, brushG, brushB);
                paintPixelCircle(rightLegU, 52, pixelRadius, brushA, brushR, brushG, brushB);
            }
            // The reverse mapping always paints the single point (24, 31), whatever the stroke's
            // u.
            if ((v >= 20 && v <= 21 && u >= 4 && u <= 8)
                    || (v >= 52 && v <= 53 && u >= 20 && u <= 24)) {
                paintPixelCircle(24, 31, pixelRadius, brushA, brushR, brushG, brushB);
            }
            
            // Clear outer layer so overlay doesn't override our paint
            clearOuterLayer();
            
            // Re-upload texture
            texture.method_23207();
            texture.method_4524();
        }

        private void paintPixelCircle(int u, int v, int pixelRadius, int brushA, int brushR, int brushG, int brushB) {
            for (int dy = -pixelRadius; dy <= pixelRadius; dy++) {
                for (int dx = -pixelRadius; dx <= pixelRadius; dx++) {
                    int px = u + dx;
                    int py = v + dy;
                    if (px < 0 || px >= TEX_SIZE || py < 0 || py >= TEX_SIZE) {
                        continue;
                    }

                    // Circular mask with a half-texel margin
                    float dist = (float) Math.sqrt(dx * dx + dy * dy);
                    // The 0.5 margin rounds the circle outward. Radius 1 keeps all of its 3x3
                    // square, since the corner distance is 1.41. Radius 2 drops the (2,2) corners
                    // at 2.83 but keeps (2,1) at 2.24.
                    if (dist > pixelRadius + 0.5f) {
                        continue;
                    }

                    // Get existing pixel (ABGR) and blend with brush color
                    int oldAbgr = nativeImage.method_4315(px, py);
                    int oldR = (oldAbgr) & 0xFF;
                    int oldG = (oldAbgr >> 8) & 0xFF;
                    int oldB = (oldAbgr >> 16) & 0xFF;

                    // Brush alpha only weights the mix. For example, alpha 128 over white with
                    // brush red 0 gives round(255 × 0.498) = 127. The result is always fully
                    // opaque, whatever the old alpha.
                    float blend = brushA / 255.0f;
                    int newR = Math.round(oldR * (1 - blend) + brushR * blend);
                    int newG = Math.round(oldG * (1 - blend) + brushG * blend);
                    int newB = Math.round(oldB * (1 - blend) + brushB * blend);

                    int newAbgr = (0xFF << 24) | (newB << 16) | (newG << 8) | newR;
                    nativeImage.method_4305(px, py, newAbgr);
                }
            }
        }

        /**
         * Apply raw pixel data (RGBA format, 64×64 = 16384 bytes).
         */
        void applyRawData(byte[] data) {
            // Arrays shorter than 16384 bytes are ignored silently. Longer ones use only their
            // first 16384 bytes.
            if (data.length < TEX_SIZE * TEX_SIZE * 4) return;
            for (int y = 0; y < TEX_SIZE; y++) {
                for (int x = 0; x < TEX_SIZE; x++) {
                    // Row-major, 4 bytes per texel. For example, (x=1, y=2) starts at (2×64+1)×4 =
                    // 516.
                    int idx = (y * TEX_SIZE + x) * 4;
                    int r = data[idx] & 0xFF;
                    int g = data[idx + 1] & 0xFF;
                    int b = data[idx + 2] & 0xFF;
                    int a = data[idx + 3] & 0xFF;
                    // NativeImage uses ABGR
                    int abgr = (a << 24) | (b << 16) | (g << 8) | r;
                    nativeImage.method_4305(x, y, abgr);
                }
            }
            // Outer-layer regions are cleared even when the incoming data set them.
            clearOuterLayer();
            texture.method_23207();
            texture.method_4524();
        }

        /**
         * Get raw pixel data (RGBA format, 64×64 = 16384 bytes).
         */
        byte[] getRawData() {
            byte[] data = new byte[TEX_SIZE * TEX_SIZE * 4];
            for (int y = 0; y < TEX_SIZE; y++) {
                for (int x = 0; x < TEX_SIZE; x++) {
                    int abgr = nativeImage.method_4315(x, y);
                    int r = abgr & 0xFF;
                    int g = (abgr >> 8) & 0xFF;
                    int b = (abgr >> 16) & 0xFF;
                    int a = (abgr >> 24) & 0xFF;
                    
                    int idx = (y * TEX_SIZE + x) * 4;
                    data[idx] = (byte) r;
                    data[idx + 1] = (byte) g;
                    data[idx + 2] = (byte) b;
                    data[idx + 3] = (byte) a;
                }
            }
            return data;
        }

        /** Clear outer layer and re-upload texture to GPU. */
        void uploadAndClearOuter() {
            clearOuterLayer();
            texture.method_23207();
            texture.method_4524();
        }

        /**
         * Snapshot current pixel data to undo stack (call before each stroke).
         */
        void snapshot() {
            redoStack.clear(); // new stroke invalidates redo
            undoStack.push(getRawData());
            // push adds at the front, so removeLast drops the oldest snapshots first.
            while (undoStack.size() > MAX_UNDO) {
                undoStack.removeLast();
            }
        }

        /**
         * Undo: restore previous pixel data.
         */
        boolean undo() {
            if (undoStack.isEmpty()) return false;
            // Save current state to redo
            byte[] current = getRawData();
            redoStack.push(current);
            // Restore previous
            byte[] previous = undoStack.pop();
            // applyRawData also clears the outer layer and uploads, so an undo is visible
            // immediately.
            applyRawData(previous);
            return true;
        }

        /**
         * Redo: restore next pixel data.
         */
        boolean redo() {
            if (redoStack.isEmpty()) return false;
            // Save current state to undo
            byte[] current = getRawData();
            undoStack.push(current);
            // Restore next
            byte[] next = redoStack.pop();
            applyRawData(next);
            return true;
        }

        /**
         * Flood fill: flood-fill from (startU, startV) with fillColor (ARGB).
         * Uses a BFS algorithm.
         */
        void floodFill(int startU, int startV, int fillColor, int tolerance) {
            // startU and startV must be within 0..63. They are used unchecked here and as array
            // indexes below.
            int sourceAbgr = nativeImage.method_4315(startU, startV);
            if (sourceAbgr == (fillColor & 0xFF00FF00 | (fillColor & 0xFF) << 16 | (fillColor >> 16) & 0xFF)) return;

            int srcA = (sourceAbgr >> 24) & 0xFF;
            int srcR = sourceAbgr & 0xFF;
            int srcG = (sourceAbgr >> 8) & 0xFF;
            int srcB = (sourceAbgr >> 16) & 0xFF;

            int fillA = (fillColor >> 24) & 0xFF;
            int fillR = (fillColor >> 16) & 0xFF;
            int fillG = (fillColor >> 8) & 0xFF;
            int fillB = fillColor & 0xFF;

            // Texels are marked visited when queued, so each of the 4-connected neighbours enters
            // the queue at most once. Indexing is [u][v].
            boolean[][] visited = new boolean[TEX_SIZE][TEX_SIZE];
            Queue<int[]> queue = new LinkedList<>();
            queue.add(new int[]{startU, startV});
            visited[startU][startV] = true;

            while (!queue.isEmpty()) {
                int[] p = queue.poll();
                int u = p[0], v = p[1];

                int curAbgr = nativeImage.method_4315(u, v);
                int curA = (curAbgr >> 24) & 0xFF;
                int curR = curAbgr & 0xFF;
                int curG = (curAbgr >> 8) & 0xFF;
                int curB = (curAbgr >> 16) & 0xFF;

                // Every channel must lie within tolerance of the start texel. Tolerance 0 fills
                // exact matches only; a negative tolerance fills nothing, not even the start.
                if (Math.abs(curR - srcR) > tolerance
                        || Math.abs(curG - srcG) > tolerance
                        || Math.abs(curB - srcB) > tolerance
                        || Math.abs(curA - srcA) > tolerance) {
                    continue;
                }

                // Fill this pixel
                int newAbgr = (fillA << 24) | (fillB << 16) | (fillG << 8) | fillR;
                nativeImage.method_4305(u, v, newAbgr);

                // Neighbors
                if (u > 0 && !visited[u - 1][v]) { visited[u - 1][v] = true; queue.add(new int[]{u - 1, v}); }
                if (u < TEX_SIZE - 1 && !visited[u + 1][v]) { visited[u + 1][v] = true; queue.add(new int[]{u + 1, v}); }
                if (v > 0 && !visited[u][v - 1]) { visited[u][v - 1] = true; queue.add(new int[]{u, v - 1}); }
                if (v < TEX_SIZE - 1 && !visited[u][v + 1]) { visited[u][v + 1] = true; queue.add(new int[]{u, v + 1}); }
            }
        }
        
        @Override
        public void close() {
            texture.close();
        }
    }
}
