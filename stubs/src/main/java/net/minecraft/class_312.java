// Stand-in for Minecraft's Mouse (class_312), written for this project: GLFW's button, cursor and
// scroll callbacks go to the open screen, or else to the key bindings, the hotbar and the turn.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_312 {
    private final class_310 field_1779;
    private double field_1789, field_1787;
    private double x, y;
    private int activeButton = -1;
    private boolean cursorLocked;

    public class_312(class_310 client) {
        this.field_1779 = client;
    }

    public double method_1603() { return x; }
    public double method_1604() { return y; }
    public boolean method_1613() { return cursorLocked; }
    /**
     * This only sets the flag, while Minecraft's lock also hides and captures the cursor through
     * GLFW.
     */
    public void lockCursor() { cursorLocked = true; }
    public void unlockCursor() { cursorLocked = false; }

    private double scaledX() { return x * field_1779.method_22683().method_4486() / field_1779.method_22683().method_4480(); }
    private double scaledY() { return y * field_1779.method_22683().method_4502() / field_1779.method_22683().method_4507(); }

    public void onMouseButton(long window, int button, int action, int mods) {
        boolean down = action == GLFW.GLFW_PRESS;
        class_437 screen = field_1779.field_1755;
        if (screen != null) {
            if (down) {
                activeButton = button;
                screen.method_25402(scaledX(), scaledY(), button);
            } else {
                activeButton = -1;
                screen.method_25406(scaledX(), scaledY(), button);
            }
            return;
        }
        activeButton = -1;
        class_304.onKey(class_3675.class_307.field_1671, button, down);
    }

    public void onCursorPos(long window, double newX, double newY) {
        double dx = newX - x, dy = newY - y;
        x = newX;
        y = newY;
        class_437 screen = field_1779.field_1755;
        if (screen != null) {
            screen.method_16014(scaledX(), scaledY());
            if (activeButton != -1) {
                double scale = (double) field_1779.method_22683().method_4486() / field_1779.method_22683().method_4480();
                screen.method_25403(scaledX(), scaledY(), activeButton, dx * scale, dy * scale);
            }
        } else if (cursorLocked) {
            field_1789 += dx;
            field_1787 += dy;
        }
    }

    /** The wheel: the open screen scrolls, or else the hotbar selection moves. */
    public void method_1598(long window, double horizontal, double vertical) {
        class_437 screen = field_1779.field_1755;
        if (screen != null) {
            screen.method_25401(scaledX(), scaledY(), vertical);
        } else if (field_1779.field_1724 != null) {
            field_1779.field_1724.method_31548().method_7373(vertical);
            field_1779.selectSlot(field_1779.field_1724.method_31548().field_7545);
        }
    }

    /** Turns the player by the cursor movement since the last frame. */
    public void method_1606() {
        double dx = field_1789, dy = field_1787;
        field_1789 = 0;
        field_1787 = 0;
        class_746 player = field_1779.field_1724;
        if (!cursorLocked || player == null || field_1779.field_1755 != null) return;
        // The turn is the raw cursor delta times 0.15, with no sensitivity or invert option, where
        // Minecraft first scales the delta by the sensitivity option.
        player.method_36456(player.method_36454() + (float) dx * 0.15f);
        player.method_36457(Math.max(-90f, Math.min(90f, player.method_36455() + (float) dy * 0.15f)));
    }
}
