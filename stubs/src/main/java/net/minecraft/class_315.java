// Stand-in for Minecraft's GameOptions (class_315), written for this project: the key bindings the
// game and the mod read, the perspective, gamma and field of view, and the GUI scale that
// <gameDir>/options.txt sets ("guiScale:N", one option a line; 0 or none: automatic).
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;

import org.lwjgl.glfw.GLFW;

public class class_315 {
    public final class_304[] field_1852 = new class_304[9];
    public final class_304 field_1894 = new class_304("key.forward", GLFW.GLFW_KEY_W, "key.categories.movement");
    public final class_304 field_1913 = new class_304("key.left", GLFW.GLFW_KEY_A, "key.categories.movement");
    public final class_304 field_1881 = new class_304("key.back", GLFW.GLFW_KEY_S, "key.categories.movement");
    public final class_304 field_1849 = new class_304("key.right", GLFW.GLFW_KEY_D, "key.categories.movement");
    public final class_304 field_1903 = new class_304("key.jump", GLFW.GLFW_KEY_SPACE, "key.categories.movement");
    public final class_304 field_1832 = new class_304("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, "key.categories.movement");
    public final class_304 field_1867 = new class_304("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, "key.categories.movement");
    public final class_304 field_1824 = new class_304("key.togglePerspective", GLFW.GLFW_KEY_F5, "key.categories.misc");
    public final class_304 field_1869 = new class_304("key.drop", GLFW.GLFW_KEY_Q, "key.categories.inventory");
    public final class_304 field_1886 = new class_304("key.attack", class_3675.class_307.field_1671, GLFW.GLFW_MOUSE_BUTTON_LEFT, "key.categories.gameplay");
    public final class_304 field_1904 = new class_304("key.use", class_3675.class_307.field_1671, GLFW.GLFW_MOUSE_BUTTON_RIGHT, "key.categories.gameplay");
    private final class_7172<Double> gamma = new class_7172<>(0.5);
    private final class_7172<Integer> fov = new class_7172<>(70);
    private class_5498 perspective = class_5498.field_26664;
    private int guiScale;

    public class_315(File gameDir) {
        for (int i = 0; i < 9; i++) field_1852[i] = new class_304("key.hotbar." + (i + 1), GLFW.GLFW_KEY_1 + i, "key.categories.inventory");
        for (class_304 modded : KeyBindingHelper.registered()) class_304.bind(modded);
        File options = new File(gameDir, "options.txt");
        if (!options.isFile()) return;
        try {
            for (String line : Files.readAllLines(options.toPath())) {
                // Only guiScale is read and every other line is ignored, while Minecraft reads all
                // of its options from this file.
                if (line.startsWith("guiScale:")) guiScale = Integer.parseInt(line.substring("guiScale:".length()).trim());
            }
        } catch (IOException e) {
            // An unreadable file throws here, where Minecraft logs the failure and keeps its
            // defaults.
            throw new UncheckedIOException(e);
        }
    }

    /** The GUI scale option: 0 is automatic. */
    public int guiScale() { return guiScale; }

    public class_5498 method_31044() { return perspective; }
    public void method_31043(class_5498 perspective) { this.perspective = perspective; }
    public class_7172<Double> method_42473() { return gamma; }
    public class_7172<Integer> method_41808() { return fov; }
}
