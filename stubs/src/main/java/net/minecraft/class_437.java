// Stand-in for Minecraft's Screen (class_437), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.glfw.GLFW;

/** A full-window GUI with child widgets; the client sends it input while it is open. */
public abstract class class_437 {
    private final List<class_339> children = new ArrayList<>();
    private class_339 focused;
    private boolean dragging;

    public class_310 field_22787; // client
    public int field_22789; // width
    public int field_22790; // height
    public class_327 field_22793; // text renderer

    protected class_437(class_2561 title) {
    }

    /** init: takes the client and the scaled size, then builds the widgets afresh. */
    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        this.field_22793 = client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        this.children.clear();
        this.focused = null;
        this.dragging = false;
        this.method_25426();
    }

    /** init */
    protected void method_25426() {
    }

    /** addDrawableChild */
    protected <T extends class_339> T method_37063(T widget) {
        children.add(widget);
        return widget;
    }

    /** render: draws the widgets. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (class_339 child : children) {
            child.method_25394(context, mouseX, mouseY, delta);
        }
    }

    /** tick */
    public void method_25393() {
    }

    /** close */
    public void method_25419() {
        this.field_22787.method_1507(null);
    }

    /** removed */
    public void method_25432() {
    }

    /** shouldPause */
    public boolean method_25421() {
        return true;
    }

    /** shouldCloseOnEsc */
    public boolean method_25422() {
        return true;
    }

    /** mouseClicked: the first widget that takes the click becomes focused (and dragged, for the left button). */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_339 child : List.copyOf(children)) {
            if (child.method_25402(mouseX, mouseY, button)) {
                setFocused(child);
                if (button == 0) dragging = true;
                return true;
            }
        }
        return false;
    }

    private void setFocused(class_339 child) {
        if (focused != null && focused != child) focused.setFocused(false);
        focused = child;
        if (child != null) child.setFocused(true);
    }

    /** mouseDragged: goes to the widget being dragged. */
    public boolean method_25403(double mouseX, double mouseY, int button, double deltaX, double deltaY) {
        return focused != null && dragging && button == 0 && focused.method_25403(mouseX, mouseY, button, deltaX, deltaY);
    }

    /** mouseReleased: ends the drag; the focused widget hears of it. */
    public boolean method_25406(double mouseX, double mouseY, int button) {
        if (button == 0) dragging = false;
        return focused != null && focused.method_25406(mouseX, mouseY, button);
    }

    /** mouseScrolled */
    public boolean method_25401(double mouseX, double mouseY, double amount) {
        return false;
    }

    /**
     * keyPressed: Escape closes the screen when it allows that; Tab moves the focus to the next
     * widget (Shift+Tab to the one before, wrapping round); other keys go to the focused widget.
     */
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (keyCode == GLFW.GLFW_KEY_ESCAPE && this.method_25422()) {
            this.method_25419();
            return true;
        }
        if (keyCode == GLFW.GLFW_KEY_TAB && !children.isEmpty()) {
            int step = (modifiers & GLFW.GLFW_MOD_SHIFT) != 0 ? -1 : 1;
            int at = focused != null ? children.indexOf(focused) : step > 0 ? -1 : 0;
            setFocused(children.get(Math.floorMod(at + step, children.size())));
            return true;
        }
        return focused != null && focused.method_25404(keyCode, scanCode, modifiers);
    }

    /** mouseMoved */
    public void method_16014(double mouseX, double mouseY) {
    }

    /** hasControlDown */
    public static boolean method_25441() {
        return isKeyDown(GLFW.GLFW_KEY_LEFT_CONTROL) || isKeyDown(GLFW.GLFW_KEY_RIGHT_CONTROL);
    }

    /** hasShiftDown */
    public static boolean method_25442() {
        return isKeyDown(GLFW.GLFW_KEY_LEFT_SHIFT) || isKeyDown(GLFW.GLFW_KEY_RIGHT_SHIFT);
    }

    private static boolean isKeyDown(int key) {
        long window = class_310.method_1551().method_22683().method_4490();
        return window != 0L && GLFW.glfwGetKey(window, key) == GLFW.GLFW_PRESS;
    }
}
