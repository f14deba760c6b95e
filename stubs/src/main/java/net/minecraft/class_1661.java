// Stand-in for Minecraft's PlayerInventory (class_1661), written for this project: 36 main slots,
// 4 armour slots and the off hand (slot 40).
package net.minecraft;

import java.util.Arrays;

public class class_1661 {
    public static final int OFF_HAND_SLOT = 40;
    public final class_1657 field_7546;
    public int field_7545;
    private final class_1799[] slots = new class_1799[41];

    public class_1661(class_1657 player) {
        this.field_7546 = player;
        Arrays.fill(slots, class_1799.field_8037);
    }

    public int method_5439() { return slots.length; }
    public class_1799 method_5438(int slot) { return slot >= 0 && slot < slots.length ? slots[slot] : class_1799.field_8037; }
    public void method_5447(int slot, class_1799 stack) { slots[slot] = stack == null ? class_1799.field_8037 : stack; }
    public void method_5448() { Arrays.fill(slots, class_1799.field_8037); }
    public void method_5431() {}
    public class_1799 method_7391() { return field_7545 >= 0 && field_7545 < 9 ? slots[field_7545] : class_1799.field_8037; }

    /** Takes the selected stack (or one item of it) out for dropping. */
    public class_1799 method_37417(boolean entireStack) {
        class_1799 stack = method_7391();
        if (stack.method_7960()) return class_1799.field_8037;
        return entireStack ? takeAll() : stack.method_7971(1);
    }

    private class_1799 takeAll() {
        class_1799 stack = slots[field_7545];
        slots[field_7545] = class_1799.field_8037;
        return stack;
    }

    /** Moves the selection one hotbar slot against the wheel, wrapping around. */
    public void method_7373(double scrollAmount) {
        int step = (int) Math.signum(scrollAmount);
        field_7545 = Math.floorMod(field_7545 - step, 9);
    }

    public void copyFrom(class_1661 other) {
        System.arraycopy(other.slots, 0, slots, 0, slots.length);
        field_7545 = other.field_7545;
    }
}
