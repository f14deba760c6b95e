/*
 * Keeps every pose found under the mod's poses resource folder in a map keyed by name, plus the
 * name of the chosen pose. The single instance is created lazily by getInstance, and its
 * constructor scans resources once, on that first call; nothing here rescans later. If no file
 * parses, a built-in standing pose with six unrotated bones is added, so getActivePose still has a
 * result.
 */
package com.mivodex.chameleon.client.pose;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivodex.chameleon.ChameleonMod;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;

/**
 * Loads Bedrock .geo.json pose files from resource packs: assets/mivodex-chameleon/poses/
 * Poses are stored by name.
 */
@Environment(EnvType.CLIENT)
public class PoseManager {

    private static PoseManager instance;

    private final Map<String, PoseData> poses = new HashMap<>();
    private String activePoseName = null;

    private final Gson gson = new GsonBuilder().setPrettyPrinting().create();

    private PoseManager() {
        loadPoses();
    }

    public static PoseManager getInstance() {
        if (instance == null) {
            instance = new PoseManager();
        }
        return instance;
    }

    private void loadPoses() {
        // Clearing first means that a repeated call would replace the pose set rather than merge
        // into it.
        poses.clear();
        // Search for standalone pose files in assets/mivodex-chameleon/poses/*.geo.json
        // 查找 assets/mivodex-chameleon/poses/ 下的独立姿势文件
        Map<class_2960, class_3298> resources = class_310.method_1551().method_1478().method_14488("poses",
                fileId -> fileId.method_12832().endsWith(".geo.json"));

        for (Map.Entry<class_2960, class_3298> entry : resources.entrySet()) {
            class_2960 id = entry.getKey();
            // Ids from other namespaces are skipped even when they pass the path filter.
            if (!"mivodex-chameleon".equals(id.method_12836()))
                continue;

            // try-with-resources closes the reader and its stream even when parsing throws. A
            // failure is logged and the loop moves on to the next file.
            try (Reader reader = new InputStreamReader(entry.getValue().method_14482(),
                    StandardCharsets.UTF_8)) {
                PoseData data = gson.fromJson(reader, PoseData.class);
                // Gson returns null for an empty file, so such a file is skipped without a log
                // line.
                if (data != null) {
                    String path = id.method_12832();
                    // The name is the file name without its folders or the .geo.json suffix, so
                    // poses/sit/chair.geo.json becomes chair. Files with the same name in
                    // different subfolders therefore replace one another in the map.
                    String poseName = path.substring(path.lastIndexOf('/') + 1)
                            .replace(".geo.json", "");
                    data.name = poseName;
                    poses.put(poseName, data);
                    ChameleonMod.LOGGER.info("[Chameleon] Loaded pose: {}", poseName);
                }
            } catch (Exception e) {
                ChameleonMod.LOGGER.error("[Chameleon] Failed to load pose: {}", id, e);
            }
        }

        if (poses.isEmpty()) {
            ChameleonMod.LOGGER.warn("[Chameleon] No poses found in assets, using built-in standing fallback");
            loadFallbackPose();
        }
    }

    /**
     * The fallback has no parent links and no bone named root, so all six bones are tree roots and
     * the root rotation is the identity. Its mesh center is about (0, 18.31, 0) px.
     */
    private void loadFallbackPose() {
        String fallbackJson = """
{
  "format_version": "1.12.0",
  "minecraft:geometry": [
    {
      "description": {
        "identifier": "geometry.standing"
      },
      "bones": [
        {
          "name": "head",
          "pivot": [0, 24, 0],
          "rotation": [0, 0, 0],
          "cubes": [
            { "origin": [-4, 24, -4], "size": [8, 8, 8], "uv": [0, 0] }
          ]
        },
        {
          "name": "torso",
          "pivot": [0, 24, 0],
          "rotation": [0, 0, 0],
          "cubes": [
            { "origin": [-4, 12, -2], "size": [8, 12, 4], "uv": [16, 16] }
          ]
        },
        {
          "name": "right_arm",
          "pivot": [-5, 22, 0],
          "rotation": [0, 0, 0],
          "cubes": [
            { "origin": [-8, 12, -2], "size": [4, 12, 4], "uv": [40, 16] }
          ]
        },
        {
          "name": "left_arm",
          "pivot": [5, 22, 0],
          "rotation": [0, 0, 0],
          "cubes": [
            { "origin": [4, 12, -2], "size": [4, 12, 4], "uv": [32, 48] }
          ]
        },
        {
          "name": "right_leg",
          "pivot": [-1.9, 12, 0],
          "rotation": [0, 0, 0],
          "cubes": [
            { "origin": [-4, 0, -2], "size": [4, 12, 4], "uv": [0, 16] }
          ]
        },
        {
          "name": "left_leg",
          "pivot": [1.9, 12, 0],
          "rotation": [0, 0, 0],
          "cubes": [
            { "origin": [0, 0, -2], "size": [4, 12, 4], "uv": [16, 48] }
          ]
        }
      ]
    }
  ]
}
""";
        try {
            PoseData data = gson.fromJson(fallbackJson, PoseData.class);
            data.name = "standing";
            poses.put("standing", data);
        } catch (Exception e) {
            ChameleonMod.LOGGER.error("[Chameleon] Failed to parse built-in standing pose", e);
        }
    }

    public Map<String, PoseData> getAllPoses() {
        // Returns the internal map itself, so any change a caller makes alters this manager's
        // poses.
        return poses;
    }

    /**
     * Return the currently active pose, or the first loaded pose if none is set;
     * null only when no poses are loaded.
     */
    public PoseData getActivePose() {
        // HashMap.get accepts a null key, so when no name is set this simply yields null.
        PoseData active = poses.get(activePoseName);
        // If no specific pose is set, return the first loaded pose as default
        // 如果没有指定姿势，默认返回第一个加载的姿势
        if (active == null && !poses.isEmpty()) {
            // The default is the map's first entry in its iteration order.
            return poses.values().iterator().next();
        }
        return active;
    }

    /**
     * Get the name of the currently active pose.
     */
    public String getActivePoseName() {
        return activePoseName;
    }

    /**
     * Set the active pose by name; null or empty clears it, unknown names are ignored.
     */
    public void setActivePose(String name) {
        if (name == null || name.isEmpty()) {
            activePoseName = null;
        } else if (poses.containsKey(name)) {
            activePoseName = name;
        }
    }
}
