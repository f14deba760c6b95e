package com.mivodex.chameleon.client.pose;

import com.google.gson.JsonElement;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A single bone in a Bedrock geometry file.
 * The parser reads this from {@code minecraft:geometry[0].bones[]}.
 */
@Environment(EnvType.CLIENT)
public class PoseBone {

    public String name;
    /** Parent bone name; {@code null} / absent for root bones. */
    public String parent;
    /** [x, y, z] in Bedrock pixel units (16 px = 1 block). */
    public float[] pivot;
    /** [pitch, yaw, roll] in degrees. */
    public float[] rotation;
    public List<Cube> cubes;

    /** A box on a bone. */
    @Environment(EnvType.CLIENT)
    public static class Cube {
        /**
         * origin and size win over from and to when both pairs are set. Each array is read at
         * indices 0 to 2 without length checks.
         */
        public float[] origin;
        public float[] size;
        /** {@code from}/{@code to} corners, used for bounds when origin+size are absent. */
        public float[] from;
        public float[] to;
        public float inflate;
        public float[] pivot;
        public float[] rotation;
        /** {@code [u, v]} or a per-face object. */
        public JsonElement uv;
    }

    /**
     * A missing or short pivot array reads as 0 on that axis, so a bone without a pivot sits at
     * the origin.
     */
    public float getPivotX() {
        return pivot != null && pivot.length > 0 ? pivot[0] : 0.0f;
    }

    public float getPivotY() {
        return pivot != null && pivot.length > 1 ? pivot[1] : 0.0f;
    }

    public float getPivotZ() {
        return pivot != null && pivot.length > 2 ? pivot[2] : 0.0f;
    }

    /**
     * A missing or short rotation array reads as 0 degrees per axis. For example, [30] gives pitch
     * 30, yaw 0 and roll 0.
     */
    public float getPitch() {
        return rotation != null && rotation.length > 0 ? rotation[0] : 0.0f;
    }

    public float getYaw() {
        return rotation != null && rotation.length > 1 ? rotation[1] : 0.0f;
    }

    public float getRoll() {
        return rotation != null && rotation.length > 2 ? rotation[2] : 0.0f;
    }
}
