// Stand-in for Minecraft's ItemCooldownManager (class_1796), written for this project.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1796 {
    private final Map<class_1792, Integer> ticksLeft = new HashMap<>();

    public boolean method_7904(class_1792 item) { return ticksLeft.getOrDefault(item, 0) > 0; }
    public void method_7906(class_1792 item, int ticks) { ticksLeft.put(item, ticks); }

    public void method_7903() {
        ticksLeft.replaceAll((item, left) -> left - 1);
        ticksLeft.values().removeIf(left -> left <= 0);
    }
}
