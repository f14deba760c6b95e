// Stand-in for Minecraft's StructureTemplate (class_3499), written for this project: the blocks of
// a template's NBT; placing sets each of them in the world at the origin plus its position, an air
// cell as air and any other block as stone (the one block this world has). Entities are not read;
// mirror, rotation and pivot are not applied (the mod places templates unturned).
package net.minecraft;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class class_3499 {
    private final Map<class_2338, class_2680> blocks = new LinkedHashMap<>();

    /**
     * Reads "palette" (compounds with a block "Name") and "blocks" (compounds with "pos", three
     * ints, and "state", an index into the palette).
     */
    class_3499(class_2487 nbt) throws IOException {
        List<class_2680> palette = new ArrayList<>();
        for (class_2520 entry : nbt.method_10554("palette", 10)) {
            palette.add("minecraft:air".equals(((class_2487) entry).method_10558("Name")) ? class_2680.AIR : class_2680.STONE);
        }
        for (class_2520 entry : nbt.method_10554("blocks", 10)) {
            class_2487 block = (class_2487) entry;
            class_2499 pos = block.method_10554("pos", 3);
            int state = block.method_10550("state");
            if (pos.size() != 3 || state < 0 || state >= palette.size()) throw new IOException("Bad block in structure template: " + block);
            blocks.put(new class_2338(intAt(pos, 0), intAt(pos, 1), intAt(pos, 2)), palette.get(state));
        }
    }

    private static int intAt(class_2499 list, int index) {
        return ((class_2497) list.get(index)).method_10701();
    }

    public boolean method_15172(class_3218 world, class_2338 pos, class_2338 pivot, class_3492 placementData, class_5819 random, int flags) {
        blocks.forEach((offset, state) -> world.setBlock(pos.method_10081(offset), state));
        return true;
    }
}
