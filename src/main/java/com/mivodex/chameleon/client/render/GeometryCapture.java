package com.mivodex.chameleon.client.render;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Per-player CPU-side recorder of rendered quads, used to find which player
 * (and which texture coordinate) lies under a given screen position.
 *
 * <p>Quads are expected in camera-relative space, so a pick ray can start at
 * the origin and be intersected against every capture directly.
 */
@Environment(EnvType.CLIENT)
public final class GeometryCapture {

    private GeometryCapture() {}

    /** Max age in nanos we're willing to consult for picking — past that the capture is considered stale. */
    private static final long MAX_AGE_NANOS = 250_000_000L; // ~1/4 sec

    /**
     * Per-player capture. Each {@link #begin(UUID)} call starts a new capture,
     * replacing the previous one; each added quad is a block of 20 floats.
     */
    @Environment(EnvType.CLIENT)
    private static final class Capture {
        /** Per-quad: [x, y, z, u, v] for each of 4 verts = 20 floats. */
        final List<float[]> quads = new ArrayList<>(64);
        /**
         * Copied in begin, so later changes to the projection matrix do not alter a stored
         * capture.
         */
        final Matrix4f projection;
        final long capturedAt;

        Capture(Matrix4f projection) {
            this.projection = projection;
            this.capturedAt = System.nanoTime();
        }
    }

    /**
     * Hit result. {@code depth} is the distance along the pick ray so the
     * nearest candidate wins if multiple players overlap under the cursor.
     * (u,v) are the texture coordinates interpolated at the hit point.
     */
    @Environment(EnvType.CLIENT)
    public record PickResult(UUID playerUuid, float u, float v, float depth) {
        /**
         * Clamped to 0..size-1: u 1.0 with size 64 gives 64, which becomes 63, and a negative u
         * gives 0.
         */
        public int texelU(int textureSize) {
            return Math.min(textureSize - 1, Math.max(0, (int) (u * textureSize)));
        }

        public int texelV(int textureSize) {
            return Math.min(textureSize - 1, Math.max(0, (int) (v * textureSize)));
        }
    }

    private static final Map<UUID, Capture> CAPTURES = new ConcurrentHashMap<>();

    /** Start a new capture for this player. Returns the quad list to append to. */
    public static List<float[]> begin(UUID playerUuid) {
        // Replaces any earlier capture for this player and drops its list. Callers append 20-float
        // quads to the returned list.
        Capture c = new Capture(new Matrix4f(RenderSystem.getProjectionMatrix()));
        CAPTURES.put(playerUuid, c);
        return c.quads;
    }

    /** Drop every capture. */
    public static void clear() {
        CAPTURES.clear();
    }

    /**
     * Shoot a ray from camera through NDC position {@code (ndcX, ndcY)} and
     * return the nearest hit against any captured quad, or {@code null}.
     */
    public static PickResult pick(double ndcX, double ndcY) {
        long now = System.nanoTime();
        PickResult nearest = null;

        for (var entry : CAPTURES.entrySet()) {
            Capture cap = entry.getValue();
            // Stale captures are skipped but stay in the map until clear or the player's next
            // begin.
            if (now - cap.capturedAt > MAX_AGE_NANOS) continue;
            if (cap.quads.isEmpty()) continue;

            // Invert the projection to get a camera-space ray direction.
            Matrix4f invProj = new Matrix4f(cap.projection).invert();
            // NDC Z of -1 is the near plane. After dividing by w this gives a camera-space point,
            // and its direction from the origin is the ray.
            Vector4f clip = new Vector4f((float) ndcX, (float) ndcY, -1f, 1f);
            Vector4f view = invProj.transform(clip);
            float dx = view.x() / view.w();
            float dy = view.y() / view.w();
            float dz = view.z() / view.w();
            float mag = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
            // Normalised, so t is a distance in camera units and depths compare fairly across
            // captures with different projections.
            dx /= mag; dy /= mag; dz /= mag;

            for (float[] q : cap.quads) {
                // Two triangles per quad: (v0, v1, v2) and (v0, v2, v3).
                PickResult hit = intersectTriangle(entry.getKey(), q, 0, 1, 2, dx, dy, dz, nearest);
                if (hit != null) nearest = hit;
                hit = intersectTriangle(entry.getKey(), q, 0, 2, 3, dx, dy, dz, nearest);
                if (hit != null) nearest = hit;
            }
        }
        return nearest;
    }

    /** Möller–Trumbore ray–triangle intersection. Returns a PickResult only if it's closer than {@code bestSoFar}. */
    private static PickResult intersectTriangle(UUID uuid, float[] q, int i0, int i1, int i2,
                                                 float dx, float dy, float dz,
                                                 PickResult bestSoFar) {
        // Each vertex is 5 floats, so vertex 2 starts at offset 10, with its u and v at +3 and +4.
        int o0 = i0 * 5;
        int o1 = i1 * 5;
        int o2 = i2 * 5;
        float e1x = q[o1] - q[o0];
        float e1y = q[o1 + 1] - q[o0 + 1];
        float e1z = q[o1 + 2] - q[o0 + 2];
        float e2x = q[o2] - q[o0];
        float e2y = q[o2 + 1] - q[o0 + 1];
        float e2z = q[o2 + 2] - q[o0 + 2];

        // h = d × e2
        float hx = dy * e2z - dz * e2y;
        float hy = dz * e2x - dx * e2z;
        float hz = dx * e2y - dy * e2x;
        float a = e1x * hx + e1y * hy + e1z * hz;
        // A near-zero a means the ray runs parallel to the triangle's plane.
        if (Math.abs(a) < 1.0e-8f) return null;
        float f = 1.0f / a;
        // Ray origin at camera-space origin (0,0,0): s = -v0 (origin - v0)
        float sx = -q[o0];
        float sy = -q[o0 + 1];
        float sz = -q[o0 + 2];
        float u = f * (sx * hx + sy * hy + sz * hz);
        // The small tolerances let hits on edges and on the shared diagonal count, so a ray there
        // does not slip through a gap.
        if (u < -1.0e-5f || u > 1.00001f) return null;

        // qv = s × e1
        float qx = sy * e1z - sz * e1y;
        float qy = sz * e1x - sx * e1z;
        float qz = sx * e1y - sy * e1x;
        float v = f * (dx * qx + dy * qy + dz * qz);
        if (v < -1.0e-5f || u + v > 1.00001f) return null;
        float t = f * (e2x * qx + e2y * qy + e2z * qz);
        if (t <= 1.0e-4f) return null;  // behind the camera / coincident
        // An equal depth keeps the earlier hit.
        if (bestSoFar != null && t >= bestSoFar.depth()) return null;

        // Interpolate (u,v) across the 3 verts using the barycentric weights.
        float w = 1.0f - u - v;
        // u weights vertex i1, v weights i2, and w weights i0.
        float faceU = w * q[o0 + 3] + u * q[o1 + 3] + v * q[o2 + 3];
        float faceV = w * q[o0 + 4] + u * q[o1 + 4] + v * q[o2 + 4];
        return new PickResult(uuid, faceU, faceV, t);
    }
}
