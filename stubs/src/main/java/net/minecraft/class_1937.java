// Stand-in for Minecraft's World (class_1937), written for this project: solid stone below y = 64,
// air above, plus the blocks that were set; block raycasts step through the block cells.
package net.minecraft;

import java.util.List;
import java.util.Map;

import net.minecraft.server.MinecraftServer;

public abstract class class_1937 implements class_1922 {
    public static final class_5321<class_1937> field_25179 = class_5321.method_29179(null, new class_2960("overworld"));
    public final boolean field_9236;
    public final class_5819 field_9229 = class_5819.method_43047();
    protected final Map<Long, class_2680> blocks;

    protected class_1937(boolean isClient, Map<Long, class_2680> blocks) {
        this.field_9236 = isClient;
        this.blocks = blocks;
    }

    public class_5321<class_1937> method_27983() { return field_25179; }
    public MinecraftServer method_8503() { return null; }
    /**
     * Always 0 in this stub, whereas Minecraft's World gives the world's current time.
     */
    public long method_8412() { return 0L; }
    public abstract List<? extends class_1657> method_18456();
    public abstract void method_8649(class_1297 entity);
    public abstract void removeEntity(class_1297 entity);

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 set = blocks.get(pos.method_10063());
        if (set != null) return set;
        return pos.method_10264() < 64 ? class_2680.STONE : class_2680.AIR;
    }

    public void setBlock(class_2338 pos, class_2680 state) { blocks.put(pos.method_10063(), state); }

    /** Whether the box overlaps no solid block. */
    public boolean method_8587(class_1297 entity, class_238 box) {
        // The entity argument is ignored and only air cells count as empty, whereas Minecraft also
        // tests each block's collision shape and the other entities in the box.
        for (int x = (int) Math.floor(box.field_1323); x < Math.ceil(box.field_1320); x++)
            for (int y = (int) Math.floor(box.field_1322); y < Math.ceil(box.field_1325); y++)
                for (int z = (int) Math.floor(box.field_1321); z < Math.ceil(box.field_1324); z++)
                    if (!method_8320(new class_2338(x, y, z)).method_26215()) return false;
        return true;
    }

    /** Steps cell by cell from the start to the end and stops at the first solid block. */
    public class_3965 method_17742(class_3959 context) {
        // Only the start and end are read from the context, and every non-air cell counts as a
        // full cube, unlike Minecraft, which tests each block's shape as the context asks.
        class_243 start = context.method_17750(), end = context.method_17747();
        class_243 d = end.method_1020(start);
        int x = (int) Math.floor(start.field_1352), y = (int) Math.floor(start.field_1351), z = (int) Math.floor(start.field_1350);
        int sx = (int) Math.signum(d.field_1352), sy = (int) Math.signum(d.field_1351), sz = (int) Math.signum(d.field_1350);
        double tx = next(start.field_1352, d.field_1352, x), ty = next(start.field_1351, d.field_1351, y), tz = next(start.field_1350, d.field_1350, z);
        double dx = sx == 0 ? Double.MAX_VALUE : Math.abs(1 / d.field_1352);
        double dy = sy == 0 ? Double.MAX_VALUE : Math.abs(1 / d.field_1351);
        double dz = sz == 0 ? Double.MAX_VALUE : Math.abs(1 / d.field_1350);
        class_2350 side = class_2350.field_11036;
        double t = 0;
        while (t <= 1.0) {
            class_2338 cell = new class_2338(x, y, z);
            if (!method_8320(cell).method_26215()) {
                return new class_3965(start.method_1019(d.method_1021(t)), side, cell, t == 0);
            }
            if (tx <= ty && tx <= tz) {
                t = tx; tx += dx; x += sx; side = sx > 0 ? class_2350.field_11039 : class_2350.field_11034;
            } else if (ty <= tz) {
                t = ty; ty += dy; y += sy; side = sy > 0 ? class_2350.field_11033 : class_2350.field_11036;
            } else {
                t = tz; tz += dz; z += sz; side = sz > 0 ? class_2350.field_11043 : class_2350.field_11035;
            }
        }
        return class_3965.method_17778(end, side, class_2338.method_49638(end));
    }

    private static double next(double from, double delta, int cell) {
        if (delta > 0) return (cell + 1 - from) / delta;
        if (delta < 0) return (from - cell) / -delta;
        return Double.MAX_VALUE;
    }
}
