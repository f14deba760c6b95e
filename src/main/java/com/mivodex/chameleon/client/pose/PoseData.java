/*
 * Holds one Bedrock geometry pose parsed by Gson and answers spatial questions about it: bone
 * lookup, a bone's pivot in block units, the volume-weighted mesh center, and the mesh's bounding
 * box after the rotation of the bone named root. The tree walks build a map from parent name to
 * children and treat a bone whose parent is absent or unknown as a tree root. They then recurse
 * with a copied JOML matrix per bone, so a bone's transform never reaches its siblings.
 * getMeshAabbAfterRootRotationBedrock takes its rotation pivot from getMeshCenterBedrock, and
 * getGroundSnapBlocks reads that box. Results are cached in transient fields that nothing here
 * clears, so bone edits made after the first call are not reflected.
 */
package com.mivodex.chameleon.client.pose;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;

import org.joml.Matrix4f;
import org.joml.Vector4f;

/**
 * Pose data in Bedrock geometry format with {@code minecraft:geometry[]}; only
 * {@code bones[]} is used.
 */
@Environment(EnvType.CLIENT)
public class PoseData {
    public String name;

    @SerializedName("minecraft:geometry")
    public List<Geometry> minecraftGeometry;

    /**
     * Cached result of getMeshCenterBedrock in pixels. It is transient, so Gson neither fills it
     * from the JSON nor writes it, and once set it is never cleared.
     */
    private transient float[] meshCenterBedrock;
    /** Body mesh AABB after {@code root} rotation, same space as {@link #getMeshCenterBedrock()} (pixels). */
    private transient float[] meshAabbAfterRoot;
    /**
     * Boxed so that null means not yet computed, while 0.0 stays a valid cached answer, including
     * for the no-mesh case.
     */
    private transient Float groundSnapBlocks;

    @Environment(EnvType.CLIENT)
    public static class Geometry {
        public List<PoseBone> bones;
    }

    /** Bones for the first geometry block, or {@code null} if absent. */
    public List<PoseBone> getBones() {
        // Only the first geometry entry is used and any further entries are ignored. A present
        // entry whose bones key is missing still yields null.
        if (minecraftGeometry == null || minecraftGeometry.isEmpty())
            return null;
        return minecraftGeometry.get(0).bones;
    }

    /** Find a bone by name. */
    public PoseBone getBone(String name) {
        List<PoseBone> list = getBones();
        if (list == null)
            return null;
        for (PoseBone b : list) {
            // Linear scan that returns the first match, so when two bones share a name the later
            // one is unreachable. name must not be null, because equals is called on it.
            if (name.equals(b.name))
                return b;
        }
        return null;
    }

    /** Leaf-to-root chain of bones. */
    public List<PoseBone> getBoneHierarchy(PoseBone leaf) {
        List<PoseBone> hierarchy = new ArrayList<>();
        PoseBone current = leaf;
        while (current != null) {
            hierarchy.add(current);
            // A parent name with no matching bone makes getBone return null, which ends the chain
            // at the last resolved bone instead of failing.
            if (current.parent != null) {
                current = getBone(current.parent);
            } else {
                current = null;
            }
        }
        return hierarchy;
    }

    /** World position for a bone if its parents are rotated to their rest pose. */
    public class_243 getBoneWorldPivot(String boneName) {
        PoseBone bone = getBone(boneName);
        if (bone == null)
            return null;
        // Index 0 is the bone itself. Its own rotation is never applied here, because its pivot is
        // the point being moved; only its ancestors rotate it, nearest first.
        List<PoseBone> hierarchy = getBoneHierarchy(bone);
        // Start at the leaf in block units, with Y measured up from the feet.
        class_243 pos = new class_243(bone.getPivotX() / 16.0, bone.getPivotY() / 16.0, bone.getPivotZ() / 16.0);
        // Walk up the tree, applying each parent's rest rotation at that parent's pivot.
        for (int i = 1; i < hierarchy.size(); i++) {
            PoseBone b = hierarchy.get(i);
            // Pixels become blocks at 16 per block, so a pivot at y 24 becomes 1.5.
            class_243 piv = new class_243(b.getPivotX() / 16.0, b.getPivotY() / 16.0, b.getPivotZ() / 16.0);
            // Move into the parent's pivot-local space.
            pos = pos.method_1020(piv);
            // Apply pitch X, yaw Y, and roll Z in radians.
            float xRad = (float) Math.toRadians(b.getPitch());
            float yRad = (float) Math.toRadians(b.getYaw());
            float zRad = (float) Math.toRadians(b.getRoll());
            pos = pos.method_1037(xRad).method_1024(yRad).method_31033(zRad);
            // Move back out of pivot-local space.
            pos = pos.method_1019(piv);
        }
        return pos;
    }

    /**
     * Volume-weighted mesh center under {@link #getBones()} transforms with this pose's
     * rest rotations, or {@code {0, 12, 0}} if there is no geometry.
     */
    public float[] getMeshCenterBedrock() {
        // Computed once, and later calls return the same array instance, so callers must not
        // modify it.
        if (meshCenterBedrock != null) {
            return meshCenterBedrock;
        }
        final List<PoseBone> boneList = getBones();
        if (boneList == null || boneList.isEmpty()) {
            // The fallback center sits 12 px, or 0.75 blocks, up on the vertical axis.
            meshCenterBedrock = new float[] { 0.0f, 12.0f, 0.0f };
            return meshCenterBedrock;
        }
        final Set<String> names = new HashSet<>();
        for (PoseBone bone : boneList) {
            names.add(bone.name);
        }
        // A bone naming an existing parent goes under that parent. A bone without a parent, or
        // with an unknown one, becomes a tree root, so an orphaned subtree is still measured from
        // its own top.
        final Map<String, List<PoseBone>> children = new HashMap<>();
        final List<PoseBone> roots = new ArrayList<>();
        for (PoseBone bone : boneList) {
            if (bone.parent != null && names.contains(bone.parent)) {
                children.computeIfAbsent(bone.parent, k -> new ArrayList<>()).add(bone);
            } else {
                roots.add(bone);
            }
        }
        // bounds holds min x, y, z then max x, y, z, starting from infinities so the first corner
        // sets them. accum holds the volume-weighted x, y, z sums plus the total volume. any is a
        // one-element array so the recursion can set a flag the caller sees.
        final float[] bounds = new float[] {
                Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY
        };
        final float[] accum = new float[] { 0.0f, 0.0f, 0.0f, 0.0f };
        final boolean[] any = new boolean[] { false };
        final Matrix4f identity = new Matrix4f();
        for (PoseBone root : roots) {
            // Tree roots start from the identity and skip their own pivot rotation, so a rotated
            // root bone does not turn its own cubes here, while its descendants' rotations do
            // apply.
            accumulateMeshBounds(root, children, identity, true, bounds, accum, any);
        }
        // Every expanded cube adds at least 0.001 volume, so this fallback is taken when no cube
        // had origin+size or from+to.
        if (!any[0] || accum[3] <= 1.0e-6f) {
            meshCenterBedrock = new float[] { 0.0f, 12.0f, 0.0f };
            return meshCenterBedrock;
        }
        // Worked with the built-in standing pose: volumes 512, 384 and four of 192 total 1664. The
        // y sum 512*28 + 384*18 + 2*192*18 + 2*192*6 = 30464 gives y ≈ 18.31, and x and z cancel
        // to 0.
        meshCenterBedrock = new float[] { accum[0] / accum[3], accum[1] / accum[3], accum[2] / accum[3] };
        return meshCenterBedrock;
    }

    /** Mesh center in block units, used as the pivot for the {@code root} rotation. */
    public class_243 getRootRotationPivotBlocks() {
        final float[] c = getMeshCenterBedrock();
        // For the standing pose, the center (0, ≈18.31, 0) px becomes about (0, 1.144, 0) blocks.
        return new class_243(c[0] / 16.0, c[1] / 16.0, c[2] / 16.0);
    }

    /**
     * Mesh min-Y in blocks after the {@code root} rotation about {@link #getRootRotationPivotBlocks()},
     * or 0 if there is no mesh.
     */
    public float getGroundSnapBlocks() {
        if (groundSnapBlocks != null) {
            return groundSnapBlocks;
        }
        float[] aabb = getMeshAabbAfterRootRotationBedrock();
        if (aabb == null) {
            groundSnapBlocks = 0.0f;
            return 0.0f;
        }
        // For the standing pose there is no bone named root, so the box is unrotated and its min y
        // is the legs' origin y of 0, giving 0.
        groundSnapBlocks = aabb[1] / 16.0f; // AABB min Y
        return groundSnapBlocks;
    }

    /**
     * Body mesh AABB (pixels) after the {@code root} rotation about the mesh center
     * ({@link #getMeshCenterBedrock()}), applying {@code rz(-roll), ry(-yaw), rx(pitch)} in that order,
     * or {@code null} if there is no mesh.
     */
    public float[] getMeshAabbAfterRootRotationBedrock() {
        // Only a non-null result is cached. When there is no mesh, null is returned and the whole
        // walk repeats on every call.
        if (meshAabbAfterRoot != null) {
            return meshAabbAfterRoot;
        }
        final List<PoseBone> all = getBones();
        if (all == null || all.isEmpty()) {
            return null;
        }
        final Set<String> names = new HashSet<>();
        for (PoseBone bone : all) {
            names.add(bone.name);
        }
        final Map<String, List<PoseBone>> children = new HashMap<>();
        final List<PoseBone> roots = new ArrayList<>();
        for (PoseBone b : all) {
            if (b.parent != null && names.contains(b.parent)) {
                children.computeIfAbsent(b.parent, k -> new ArrayList<>()).add(b);
            } else {
                roots.add(b);
            }
        }
        // The pivot comes from getMeshCenterBedrock, which computes and caches the center now if
        // it has not done so yet.
        final float[] center = getMeshCenterBedrock();
        // Looks up the bone literally named root, which is unrelated to the tree roots collected
        // above. Without that bone all three angles are 0 and rootMat stays the identity.
        final PoseBone rootB = getBone("root");
        final float pitch = rootB != null ? rootB.getPitch() : 0.0f;
        final float yaw = rootB != null ? rootB.getYaw() : 0.0f;
        final float roll = rootB != null ? rootB.getRoll() : 0.0f;
        final Matrix4f rootMat = new Matrix4f();
        // JOML multiplies each call onto the right. A point is therefore shifted relative to the
        // center, rotated about X first, then Y, then Z, and shifted back. Yaw and roll are
        // negated here, unlike in applyBoneTransform, which uses all three angles as given.
        if (pitch != 0.0f || yaw != 0.0f || roll != 0.0f) {
            rootMat.translate(center[0], center[1], center[2]);
            rootMat.rotateZ((float) Math.toRadians(-roll));
            rootMat.rotateY((float) Math.toRadians(-yaw));
            rootMat.rotateX((float) Math.toRadians(pitch));
            rootMat.translate(-center[0], -center[1], -center[2]);
        }
        float[] out = new float[] {
                Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY
        };
        boolean[] any = new boolean[] { false };
        final Matrix4f identity = new Matrix4f();
        for (PoseBone root : roots) {
            // Same walk as in getMeshCenterBedrock, except that each corner also passes through
            // rootMat and no volumes are summed.
            accumulateMeshBoundsRotated(root, children, identity, true, rootMat, out, any);
        }
        if (!any[0]) {
            return null;
        }
        meshAabbAfterRoot = out;
        return meshAabbAfterRoot;
    }

    private static void accumulateMeshBoundsRotated(final PoseBone bone, final Map<String, List<PoseBone>> children, final Matrix4f parent,
            final boolean isRoot, final Matrix4f rootMat, final float[] bounds, final boolean[] any) {
        // Copying the parent matrix keeps this bone's transform from leaking into its siblings or
        // back up the tree.
        final Matrix4f local = new Matrix4f(parent);
        if (!isRoot) {
            applyBoneTransform(local, bone.getPivotX(), bone.getPivotY(), bone.getPivotZ(),
                    bone.getPitch(), bone.getYaw(), bone.getRoll());
        }
        if (bone.cubes != null) {
            for (PoseBone.Cube cube : bone.cubes) {
                expandCubeRotated(local, rootMat, cube, bounds, any);
            }
        }
        final List<PoseBone> kids = children.get(bone.name);
        if (kids != null) {
            for (PoseBone child : kids) {
                accumulateMeshBoundsRotated(child, children, local, false, rootMat, bounds, any);
            }
        }
    }

    /**
     * Same cube decoding as expandCube. Corners go through the bone matrix first and then rootMat,
     * so the root rotation acts on the posed model as a whole.
     */
    private static void expandCubeRotated(final Matrix4f boneMatrix, final Matrix4f rootMat, final PoseBone.Cube cube,
            final float[] bounds, final boolean[] any) {
        float ox, oy, oz, sx, sy, sz;
        // origin+size takes priority over from/to, and a cube with neither is skipped and adds
        // nothing. Each array is read at indexes 0 to 2, and inflate is not used.
        if (cube.origin != null && cube.size != null) {
            ox = cube.origin[0];
            oy = cube.origin[1];
            oz = cube.origin[2];
            sx = cube.size[0];
            sy = cube.size[1];
            sz = cube.size[2];
        } else if (cube.from != null && cube.to != null) {
            ox = cube.from[0];
            oy = cube.from[1];
            oz = cube.from[2];
            sx = cube.to[0] - cube.from[0];
            sy = cube.to[1] - cube.from[1];
            sz = cube.to[2] - cube.from[2];
        } else {
            return;
        }
        final Matrix4f m = new Matrix4f(boneMatrix);
        // The cube's own rotation is applied only when both rotation and pivot are present.
        // Missing rotation components count as 0.
        if (cube.rotation != null && cube.pivot != null) {
            applyBoneTransform(m, cube.pivot[0], cube.pivot[1], cube.pivot[2],
                    cube.rotation.length > 0 ? cube.rotation[0] : 0.0f,
                    cube.rotation.length > 1 ? cube.rotation[1] : 0.0f,
                    cube.rotation.length > 2 ? cube.rotation[2] : 0.0f);
        }
        final float x0 = ox, y0 = oy, z0 = oz;
        final float x1 = ox + sx, y1 = oy + sy, z1 = oz + sz;
        final Vector4f corner = new Vector4f();
        // Bits 0, 1 and 2 of i choose the max side for x, y and z, so the eight values visit every
        // corner once. For example, i = 5 (binary 101) gives (x1, y0, z1).
        for (int i = 0; i < 8; i++) {
            final float x = (i & 1) == 0 ? x0 : x1;
            final float y = (i & 2) == 0 ? y0 : y1;
            final float z = (i & 4) == 0 ? z0 : z1;
            corner.set(x, y, z, 1.0f);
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
     * Depth-first walk that composes each non-root bone's pivot rotation onto a copy of its
     * parent's matrix and passes every cube on the bone to expandCube. Children are found by the
     * bone's name in the prebuilt map.
     */
    private static void accumulateMeshBounds(final PoseBone bone, final Map<String, List<PoseBone>> children, final Matrix4f parent, final boolean isRoot,
            final float[] bounds, final float[] accum, final boolean[] any) {
        final Matrix4f local = new Matrix4f(parent);
        if (!isRoot) {
            applyBoneTransform(local, bone.getPivotX(), bone.getPivotY(), bone.getPivotZ(),
                    bone.getPitch(), bone.getYaw(), bone.getRoll());
        }
        if (bone.cubes != null) {
            for (PoseBone.Cube cube : bone.cubes) {
                expandCube(local, cube, bounds, accum, any);
            }
        }
        final List<PoseBone> kids = children.get(bone.name);
        if (kids != null) {
            for (PoseBone child : kids) {
                accumulateMeshBounds(child, children, local, false, bounds, accum, any);
            }
        }
    }

    /** {@code pitch = rx}, {@code yaw = ry}, {@code roll = rz} in degrees, at {@code (px,py,pz)} in pixel units. */
    private static void applyBoneTransform(final Matrix4f m, final float px, final float py, final float pz, final float pitch, final float yaw,
            final float roll) {
        // All-zero angles return early, so an unrotated bone adds no translate pair and leaves the
        // matrix untouched.
        if (pitch == 0.0f && yaw == 0.0f && roll == 0.0f) {
            return;
        }
        // Translate to the pivot, rotate, then translate back, so the pivot point stays fixed
        // while everything else turns around it. rotateZYX takes the Z, Y, X angles, so a vector
        // is turned about X (pitch) first, then Y, then Z.
        m.translate(px, py, pz);
        m.rotateZYX((float) Math.toRadians(roll), (float) Math.toRadians(yaw), (float) Math.toRadians(pitch));
        m.translate(-px, -py, -pz);
    }

    private static void expandCube(final Matrix4f boneMatrix, final PoseBone.Cube cube, final float[] bounds, final float[] accum, final boolean[] any) {
        float ox, oy, oz, sx, sy, sz;
        if (cube.origin != null && cube.size != null) {
            ox = cube.origin[0];
            oy = cube.origin[1];
            oz = cube.origin[2];
            sx = cube.size[0];
            sy = cube.size[1];
            sz = cube.size[2];
        } else if (cube.from != null && cube.to != null) {
            ox = cube.from[0];
            oy = cube.from[1];
            oz = cube.from[2];
            sx = cube.to[0] - cube.from[0];
            sy = cube.to[1] - cube.from[1];
            sz = cube.to[2] - cube.from[2];
        } else {
            return;
        }
        final Matrix4f m = new Matrix4f(boneMatrix);
        if (cube.rotation != null && cube.pivot != null) {
            applyBoneTransform(m, cube.pivot[0], cube.pivot[1], cube.pivot[2],
                    cube.rotation.length > 0 ? cube.rotation[0] : 0.0f,
                    cube.rotation.length > 1 ? cube.rotation[1] : 0.0f,
                    cube.rotation.length > 2 ? cube.rotation[2] : 0.0f);
        }
        final float x0 = ox;
        final float y0 = oy;
        final float z0 = oz;
        final float x1 = ox + sx;
        final float y1 = oy + sy;
        final float z1 = oz + sz;
        final Vector4f corner = new Vector4f();
        // Per-cube box of the transformed corners. Its midpoint serves as the cube's center in the
        // weighted average, and for a rotated cube that is the center of its enclosing box.
        float cMinX = Float.POSITIVE_INFINITY;
        float cMinY = Float.POSITIVE_INFINITY;
        float cMinZ = Float.POSITIVE_INFINITY;
        float cMaxX = Float.NEGATIVE_INFINITY;
        float cMaxY = Float.NEGATIVE_INFINITY;
        float cMaxZ = Float.NEGATIVE_INFINITY;
        for (int i = 0; i < 8; i++) {
            final float x = (i & 1) == 0 ? x0 : x1;
            final float y = (i & 2) == 0 ? y0 : y1;
            final float z = (i & 4) == 0 ? z0 : z1;
            corner.set(x, y, z, 1.0f);
            m.transform(corner);
            cMinX = Math.min(cMinX, corner.x);
            cMaxX = Math.max(cMaxX, corner.x);
            cMinY = Math.min(cMinY, corner.y);
            cMaxY = Math.max(cMaxY, corner.y);
            cMinZ = Math.min(cMinZ, corner.z);
            cMaxZ = Math.max(cMaxZ, corner.z);
            bounds[0] = Math.min(bounds[0], corner.x);
            bounds[1] = Math.min(bounds[1], corner.y);
            bounds[2] = Math.min(bounds[2], corner.z);
            bounds[3] = Math.max(bounds[3], corner.x);
            bounds[4] = Math.max(bounds[4], corner.y);
            bounds[5] = Math.max(bounds[5], corner.z);
            any[0] = true;
        }
        // Volume uses the untransformed size. abs allows reversed from/to corners, and the 0.001
        // floor keeps flat cubes, such as an 8x8x0 plane, in the average with a tiny weight. A
        // 4x12x4 limb weighs 192.
        final float vol = Math.max(0.001f, Math.abs(sx * sy * sz));
        accum[0] += (cMinX + cMaxX) * 0.5f * vol;
        accum[1] += (cMinY + cMaxY) * 0.5f * vol;
        accum[2] += (cMinZ + cMaxZ) * 0.5f * vol;
        accum[3] += vol;
    }
}
