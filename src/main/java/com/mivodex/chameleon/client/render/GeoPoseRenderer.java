/*
 * Draws a pose's bone tree as textured cube quads, after moving the model so its feet sit at a
 * fixed height. render groups bones under their parents by name and calls
 * applyRootRotationAndGround, which measures the posed bounds on the CPU with JOML matrices
 * (computeModelSpaceAabb, accumModelBounds, expandModelCube) and then lifts and rotates the
 * matrices before renderBone walks the tree. The measuring path mirrors the drawing path step for
 * step, with applyBoneMatrix matching applyTransform, so changing one without the other makes the
 * grounding disagree with what is drawn. Bedrock units become model units by dividing by 16 and
 * flipping Y about 24: y 24 becomes 0 and y 0 becomes 1.5.
 */
package com.mivodex.chameleon.client.render;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mivodex.chameleon.client.pose.PoseBone;
import com.mivodex.chameleon.client.pose.PoseData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4587;
import net.minecraft.class_4588;

import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector4f;

/**
 * Renders pose bones and their cubes.
 */
@Environment(EnvType.CLIENT)
public final class GeoPoseRenderer {

    /**
     * quad divides pixel UVs by this, so u 16 becomes 0.25; every texture is treated as 64 by 64.
     */
    private static final float TEXTURE_SIZE = 64.0f;

    /** Model-space Y the lowest point of the model is moved to. */
    private static final float FEET_MODEL_Y = 1.5f;

    /** Extra downward shift applied when the root is rotated. */
    private static final float FLOOR_SINK = 1.0f / 8.0f;

    /**
     * renderCube emits faces in this order, and resolveFaceUv's switches cover each of these
     * names.
     */
    private static final String[] FACE_ORDER = {"north", "east", "south", "west", "up", "down"};

    private GeoPoseRenderer() {}

    public static void render(PoseData pose, class_4587 matrices, class_4588 vertices,
                              int light, int overlay, float red, float green, float blue,
                              float alpha) {
        List<PoseBone> bones = pose.getBones();
        if (bones == null || bones.isEmpty()) return;

        // A bone whose parent names no bone in the list becomes a root instead of being dropped.
        // Children are keyed by name, so if two bones share a name, each of them draws the whole
        // child list.
        Set<String> names = new HashSet<>();
        for (PoseBone b : bones) names.add(b.name);
        Map<String, List<PoseBone>> children = new HashMap<>();
        List<PoseBone> roots = new ArrayList<>();
        for (PoseBone b : bones) {
            if (b.parent != null && names.contains(b.parent)) {
                children.computeIfAbsent(b.parent, k -> new ArrayList<>()).add(b);
            } else {
                roots.add(b);
            }
        }

        // Paired with the method_22909 call at the end, so the lift and root rotation stay inside
        // this call.
        matrices.method_22903();

        // Applied before any bone, so the lift and the root rotation act on the whole model,
        // outside every bone transform.
        applyRootRotationAndGround(pose, matrices);

        for (PoseBone r : roots)
            renderBone(r, children, matrices, vertices, light, overlay, red, green, blue, alpha);

        matrices.method_22909();
    }

    private static void applyRootRotationAndGround(PoseData pose, class_4587 matrices) {
        PoseBone root = pose.getBone("root");
        // The mesh center, converted like a bone pivot, is the point the root rotates about;
        // center (0, 12, 0) gives (0, 0.75, 0). At least three entries are read.
        float[] center = pose.getMeshCenterBedrock();
        float px = center[0] / 16.0f;
        float py = (24.0f - center[1]) / 16.0f;
        float pz = center[2] / 16.0f;

        // With no bone named "root", all three angles are 0, so only the lift is applied.
        float rootPitch = root != null ? root.getPitch() : 0f;
        float rootYaw = root != null ? root.getYaw() : 0f;
        float rootRoll = root != null ? root.getRoll() : 0f;
        boolean rootRotated = rootPitch != 0f || rootYaw != 0f || rootRoll != 0f;

        // Shift the model so the far Y edge of its rotated bounds lands on FEET_MODEL_Y.
        float[] aabb = computeModelSpaceAabb(pose, rootPitch, rootYaw, rootRoll, px, py, pz);
        // Because Y is flipped, aabb[4], the largest model Y, is the lowest Bedrock point.
        // Unrotated feet at Bedrock y 4 give maxY 1.25 and lift 0.25; if the root is rotated,
        // FLOOR_SINK adds 0.125, giving 0.375. With no measurable cube the lift stays 0.
        float lift = 0f;
        if (aabb != null) {
            lift = FEET_MODEL_Y - aabb[4];
            if (rootRotated) {
                lift += FLOOR_SINK;
            }
        }

        // Lifts of 0.001 or less are skipped.
        if (Math.abs(lift) > 1e-3f) {
            // The lift is applied before the root rotation, so it moves along the unrotated Y
            // axis. That matches the bounds, which were measured after rootMat.
            matrices.method_46416(0f, lift, 0f);
        }

        if (rootRotated) {
            matrices.method_46416(px, py, pz);
            // rotationZYX(roll, yaw, pitch) turns a point about X by pitch first, then Y by yaw,
            // then Z by roll. The translations on each side make the mesh center the pivot.
            matrices.method_22907(new Quaternionf().rotationZYX(
                    (float) Math.toRadians(rootRoll),
                    (float) Math.toRadians(rootYaw),
                    (float) Math.toRadians(rootPitch)));
            matrices.method_46416(-px, -py, -pz);
        }
    }

    /**
     * Transform every cube's corners through the bone rotations and the root rotation
     * and return the model-space bounds {minX, minY, minZ, maxX, maxY, maxZ},
     * or {@code null} if there is nothing to measure.
     */
    private static float[] computeModelSpaceAabb(PoseData pose, float pitch, float yaw, float roll,
                                                 float px, float py, float pz) {
        // A null list gives null. An empty list also ends as null, because no corner sets any[0].
        List<PoseBone> bones = pose.getBones();
        if (bones == null) return null;

        // The grouping must match render's, or the measured hierarchy differs from the drawn one.
        Set<String> names = new HashSet<>();
        for (PoseBone b : bones) names.add(b.name);
        Map<String, List<PoseBone>> children = new HashMap<>();
        List<PoseBone> roots = new ArrayList<>();
        for (PoseBone b : bones) {
            if (b.parent != null && names.contains(b.parent)) {
                children.computeIfAbsent(b.parent, k -> new ArrayList<>()).add(b);
            } else {
                roots.add(b);
            }
        }

        // When the root is unrotated this stays the identity, so corners pass through it
        // unchanged.
        Matrix4f rootMat = new Matrix4f();
        if (pitch != 0f || yaw != 0f || roll != 0f) {
            rootMat.translate(px, py, pz);
            rootMat.rotateZYX(
                    (float) Math.toRadians(roll),
                    (float) Math.toRadians(yaw),
                    (float) Math.toRadians(pitch));
            rootMat.translate(-px, -py, -pz);
        }

        // The bounds start at the infinities, so the first corner sets all six values. any is a
        // one-element array so the recursion can set it.
        float[] bounds = {Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                          Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY};
        boolean[] any = {false};
        Matrix4f identity = new Matrix4f();
        for (PoseBone r : roots) {
            // Top-level bones start from identity. As in renderBone, every bone but the one named
            // "root" applies its own rotation; the root's is in rootMat.
            accumModelBounds(r, children, identity, rootMat, bounds, any);
        }
        return any[0] ? bounds : null;
    }

    private static void accumModelBounds(PoseBone bone, Map<String, List<PoseBone>> children,
                                         Matrix4f parent, Matrix4f rootMat,
                                         float[] bounds, boolean[] any) {
        // Each bone works on its own copy of the parent's matrix, so a bone's rotation reaches
        // only its cubes and descendants, never its siblings. This copy does the job of the push
        // and pop in renderBone.
        Matrix4f local = new Matrix4f(parent);
        // The root's own rotation is left out here because rootMat applies it about the mesh
        // center, not the root bone's pivot.
        if (!"root".equals(bone.name)) {
            applyBoneMatrix(local, bone.getPivotX(), bone.getPivotY(), bone.getPivotZ(),
                    bone.getPitch(), bone.getYaw(), bone.getRoll());
        }
        if (bone.cubes != null) {
            for (PoseBone.Cube cube : bone.cubes) {
                expandModelCube(local, rootMat, cube, bounds, any);
            }
        }
        List<PoseBone> kids = children.get(bone.name);
        if (kids != null) {
            for (PoseBone c : kids) {
                accumModelBounds(c, children, local, rootMat, bounds, any);
            }
        }
    }

    /** Append the same rotation that {@link GeoPoseRenderer#applyTransform} pushes into MatrixStack. */
    private static void applyBoneMatrix(Matrix4f m,
                                        float pivotXB, float pivotYB, float pivotZB,
                                        float pitchDeg, float yawDeg, float rollDeg) {
        // With all three angles at 0, the matrix is left unchanged, just as applyTransform skips
        // them.
        if (pitchDeg == 0f && yawDeg == 0f && rollDeg == 0f) return;
        float px = pivotXB / 16.0f;
        float py = (24.0f - pivotYB) / 16.0f;
        float pz = pivotZB / 16.0f;
        // Translate to the pivot, rotate, then translate back, so the rotation turns about the
        // pivot. A Bedrock pivot of (0, 24, 0) maps to (0, 0, 0), which makes both translations
        // no-ops.
        m.translate(px, py, pz);
        m.rotateZYX(
                (float) Math.toRadians(rollDeg),
                (float) Math.toRadians(yawDeg),
                (float) Math.toRadians(pitchDeg));
        m.translate(-px, -py, -pz);
    }

    private static void expandModelCube(Matrix4f boneMatrix, Matrix4f rootMat, PoseBone.Cube cube,
                                        float[] bounds, boolean[] any) {
        float[] origin = cube.origin;
        float[] size = cube.size;
        // When origin or size is missing, the cube falls back to from/to: from (-4, 0, -2) to (4,
        // 12, 2) gives size (8, 12, 4). A cube with neither pair adds nothing.
        if (origin == null || size == null) {
            if (cube.from == null || cube.to == null) return;
            origin = cube.from;
            size = new float[] {cube.to[0] - cube.from[0], cube.to[1] - cube.from[1], cube.to[2] - cube.from[2]};
        }

        Matrix4f m = new Matrix4f(boneMatrix);
        // A cube rotates only when it has both rotation and pivot. Missing angles read as 0, so
        // rotation [30] is a pitch of 30 only.
        if (cube.rotation != null && cube.pivot != null) {
            applyBoneMatrix(m, cube.pivot[0], cube.pivot[1], cube.pivot[2],
                    cube.rotation.length > 0 ? cube.rotation[0] : 0f,
                    cube.rotation.length > 1 ? cube.rotation[1] : 0f,
                    cube.rotation.length > 2 ? cube.rotation[2] : 0f);
        }

        float x0 = origin[0];
        float y0 = origin[1];
        float z0 = origin[2];
        float x1 = origin[0] + size[0];
        float y1 = origin[1] + size[1];
        float z1 = origin[2] + size[2];
        Vector4f corner = new Vector4f();
        // Bit 0 of i picks the x end, bit 1 the y end and bit 2 the z end, so i = 5 is (x1, y0,
        // z1) and the eight values cover every corner.
        for (int i = 0; i < 8; i++) {
            float bx = ((i & 1) == 0) ? x0 : x1;
            float by = ((i & 2) == 0) ? y0 : y1;
            float bz = ((i & 4) == 0) ? z0 : z1;
            corner.set(bx / 16.0f, (24.0f - by) / 16.0f, bz / 16.0f, 1f);
            // The cube and bone transform is applied first and rootMat last, as the root rotation
            // is the outermost transform on the stack.
            m.transform(corner);
            rootMat.transform(corner);
            bounds[0] = Math.min(bounds[0], corner.x);
            bounds[1] = Math.min(bounds[1], corner.y);
            bounds[2] = Math.min(bounds[2], corner.z);
            bounds[3] = Math.max(bounds[3], corner.x);
            bounds[4] = Math.max(bounds[4], corner.y);
            bounds[5] = Math.max(bounds[5], corner.z);
            any[0] = true;
        }
    }

    /**
     * Each bone gets its own push and pop, so its rotation reaches its cubes and its descendants
     * but not its siblings. The bone named "root" skips its rotation here because
     * applyRootRotationAndGround already applied it.
     */
    private static void renderBone(PoseBone bone, Map<String, List<PoseBone>> children,
                                   class_4587 matrices, class_4588 vertices,
                                   int light, int overlay, float red, float green, float blue,
                                   float alpha) {
        matrices.method_22903();
        if (!"root".equals(bone.name)) {
            applyTransform(matrices, bone.getPivotX(), bone.getPivotY(), bone.getPivotZ(),
                    bone.getPitch(), bone.getYaw(), bone.getRoll());
        }

        if (bone.cubes != null) {
            for (PoseBone.Cube cube : bone.cubes)
                renderCube(cube, matrices, vertices, light, overlay, red, green, blue, alpha);
        }

        List<PoseBone> kids = children.get(bone.name);
        if (kids != null) {
            for (PoseBone c : kids)
                renderBone(c, children, matrices, vertices, light, overlay, red, green, blue, alpha);
        }
        matrices.method_22909();
    }

    /** Rotate around a pivot expressed in Bedrock units. */
    private static void applyTransform(class_4587 matrices,
                                       float pivotXB, float pivotYB, float pivotZB,
                                       float pitchDeg, float yawDeg, float rollDeg) {
        // With all three angles at 0, no translate or rotate is pushed, which keeps this in step
        // with applyBoneMatrix.
        if (pitchDeg == 0f && yawDeg == 0f && rollDeg == 0f) return;
        float px = pivotXB / 16.0f;
        float py = (24.0f - pivotYB) / 16.0f;
        float pz = pivotZB / 16.0f;
        matrices.method_46416(px, py, pz);
        matrices.method_22907(new Quaternionf().rotationZYX(
                (float) Math.toRadians(rollDeg),
                (float) Math.toRadians(yawDeg),
                (float) Math.toRadians(pitchDeg)));
        matrices.method_46416(-px, -py, -pz);
    }

    private static void renderCube(PoseBone.Cube cube, class_4587 matrices, class_4588 vertices,
                                   int light, int overlay, float red, float green, float blue, float alpha) {
        float[] origin = cube.origin;
        float[] size = cube.size;
        if (origin == null || size == null) {
            if (cube.from == null || cube.to == null) return;
            origin = cube.from;
            size = new float[] {cube.to[0] - cube.from[0], cube.to[1] - cube.from[1], cube.to[2] - cube.from[2]};
        }

        // A cube's own rotation gets a separate push, undone at the end of this method, so it
        // affects only this cube.
        boolean useCubePivot = cube.rotation != null && cube.pivot != null;
        if (useCubePivot) {
            matrices.method_22903();
            applyTransform(matrices, cube.pivot[0], cube.pivot[1], cube.pivot[2],
                    cube.rotation.length > 0 ? cube.rotation[0] : 0f,
                    cube.rotation.length > 1 ? cube.rotation[1] : 0f,
                    cube.rotation.length > 2 ? cube.rotation[2] : 0f);
        }

        // Inflate, in pixels, grows the box outward on every side by inflate/16; these inflated
        // edges are not part of the grounding bounds.
        float inf = cube.inflate / 16.0f;
        float x0 = origin[0] / 16.0f - inf;
        float x1 = (origin[0] + size[0]) / 16.0f + inf;
        // Because Y is flipped, the top edge comes from origin plus size. An origin y of 0 and a
        // height of 12 give yT 0.75 and yB 1.5.
        float yT = (24.0f - origin[1] - size[1]) / 16.0f - inf;
        float yB = (24.0f - origin[1]) / 16.0f + inf;
        float z0 = origin[2] / 16.0f - inf;
        float z1 = (origin[2] + size[2]) / 16.0f + inf;

        // UV sizes come from the uninflated cube size in pixels.
        float w = size[0];
        float h = size[1];
        float d = size[2];

        for (String face : FACE_ORDER) {
            float[] uv = resolveFaceUv(cube, face, w, h, d);
            // A null UV happens only in the per-face form, when a face is absent; that face is
            // simply not drawn.
            if (uv == null) continue;

            switch (face) {
                // The vertices run top-left, top-right, bottom-right, bottom-left. quad pairs them
                // with (u0,v0), (u1,v0), (u1,v1), (u0,v1) in that order. North lies on the z0
                // plane with a -Z normal.
                case "north":
                    quad(matrices, vertices, uv, light, overlay, red, green, blue, alpha,
                            0f, 0f, -1f,
                            x0, yT, z0, x1, yT, z0, x1, yB, z0, x0, yB, z0);
                    break;
                case "south":
                    quad(matrices, vertices, uv, light, overlay, red, green, blue, alpha,
                            0f, 0f, 1f,
                            x1, yT, z1, x0, yT, z1, x0, yB, z1, x1, yB, z1);
                    break;
                // The east face is drawn on the x0 plane with a -X normal, and the west face on x1
                // with +X.
                case "east":
                    quad(matrices, vertices, uv, light, overlay, red, green, blue, alpha,
                            -1f, 0f, 0f,
                            x0, yT, z0, x0, yT, z1, x0, yB, z1, x0, yB, z0);
                    break;
                case "west":
                    quad(matrices, vertices, uv, light, overlay, red, green, blue, alpha,
                            1f, 0f, 0f,
                            x1, yT, z1, x1, yT, z0, x1, yB, z0, x1, yB, z1);
                    break;
                // Up lies on yT with a -Y normal, because model Y is flipped relative to Bedrock
                // Y.
                case "up":
                    quad(matrices, vertices, uv, light, overlay, red, green, blue, alpha,
                            0f, -1f, 0f,
                            x0, yT, z1, x1, yT, z1, x1, yT, z0, x0, yT, z0);
                    break;
                case "down":
                    quad(matrices, vertices, uv, light, overlay, red, green, blue, alpha,
                            0f, 1f, 0f,
                            x0, yB, z0, x1, yB, z0, x1, yB, z1, x0, yB, z1);
                    break;
            }
        }

        if (useCubePivot) {
            matrices.method_22909();
        }
    }

    /**
     * Resolve a per-face UV rectangle (u0, v0, u1, v1 in pixels) for a given face.
     *
     * Bedrock {@code uv} can either be:
     *  - BOX UV: {@code [u, v]} (standard Bedrock box unwrap)
     *  - Per-face dict: {@code {north: {uv: [u, v], uv_size: [w, h]}, ...}}
     *
     * For the dict form the per-face values are used as given. For the BOX form the
     * classic box layout is constructed.
     */
    private static float[] resolveFaceUv(PoseBone.Cube cube, String face, float w, float h, float d) {
        if (cube.uv != null && cube.uv.isJsonObject()) {
            JsonObject faces = cube.uv.getAsJsonObject();
            // A missing or non-object face entry, or one without "uv", returns null, so that face
            // is skipped.
            if (!faces.has(face) || !faces.get(face).isJsonObject()) return null;
            JsonObject f = faces.getAsJsonObject(face);
            if (!f.has("uv")) return null;
            JsonArray uv = f.getAsJsonArray("uv");
            // Both uv arrays are read at indices 0 and 1, so each needs at least two numbers.
            float u = uv.get(0).getAsFloat();
            float v = uv.get(1).getAsFloat();
            float us, vs;
            if (f.has("uv_size")) {
                JsonArray sz = f.getAsJsonArray("uv_size");
                us = sz.get(0).getAsFloat();
                vs = sz.get(1).getAsFloat();
            } else {
                // Default per-face size taken from the cube dimensions
                us = switch (face) {
                    case "east", "west" -> d;
                    default -> w;
                };
                vs = switch (face) {
                    case "up", "down" -> d;
                    default -> h;
                };
            }
            return new float[] {u, v, u + us, v + vs};
        }

        // BOX UV form
        float bu = 0f, bv = 0f;
        // A uv that is absent or not an array places the box layout at pixel (0, 0).
        if (cube.uv != null && cube.uv.isJsonArray()) {
            JsonArray arr = cube.uv.getAsJsonArray();
            bu = arr.get(0).getAsFloat();
            bv = arr.get(1).getAsFloat();
        }
        // Box layout: a strip of side faces sits below a top row, laid out east, north, west,
        // south. For w 8, h 12, d 4 at [16, 16], north is {20, 20, 28, 32}, up is {20, 16, 28, 20}
        // and down is {28, 16, 36, 20}.
        return switch (face) {
            case "east"  -> new float[] {bu, bv + d, bu + d, bv + d + h};
            case "north" -> new float[] {bu + d, bv + d, bu + d + w, bv + d + h};
            case "west"  -> new float[] {bu + d + w, bv + d, bu + d + w + d, bv + d + h};
            case "south" -> new float[] {bu + d + w + d, bv + d, bu + d + w + d + w, bv + d + h};
            case "up"    -> new float[] {bu + d, bv, bu + d + w, bv + d};
            case "down"  -> new float[] {bu + d + w, bv, bu + d + w + w, bv + d};
            // Never reached for the names in FACE_ORDER.
            default      -> null;
        };
    }

    private static void quad(class_4587 matrices, class_4588 vc, float[] uv,
                             int light, int overlay, float red, float green, float blue, float alpha,
                             float nx, float ny, float nz,
                             float x0, float y0, float z0,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float x3, float y3, float z3) {
        class_4587.class_4665 entry = matrices.method_23760();
        // Pixel rectangles become 0..1 coordinates; with size 64, a u range of 20 to 28 becomes
        // 0.3125 to 0.4375.
        float u0 = uv[0] / TEXTURE_SIZE;
        float v0 = uv[1] / TEXTURE_SIZE;
        float u1 = uv[2] / TEXTURE_SIZE;
        float v1 = uv[3] / TEXTURE_SIZE;

        // Each vertex takes its position through entry.method_23761() and its normal through
        // entry.method_23762(), so the stack's current bone and cube transforms apply. Color,
        // overlay and light are the same for all four vertices.
        vc.method_22918(entry.method_23761(), x0, y0, z0).method_22915(red, green, blue, alpha).method_22913(u0, v0).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        vc.method_22918(entry.method_23761(), x1, y1, z1).method_22915(red, green, blue, alpha).method_22913(u1, v0).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        vc.method_22918(entry.method_23761(), x2, y2, z2).method_22915(red, green, blue, alpha).method_22913(u1, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
        vc.method_22918(entry.method_23761(), x3, y3, z3).method_22915(red, green, blue, alpha).method_22913(u0, v1).method_22922(overlay).method_22916(light).method_23763(entry.method_23762(), nx, ny, nz).method_1344();
    }
}
