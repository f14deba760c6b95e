// Stand-in for Minecraft's ButtonWidget (class_4185), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

import java.util.function.Supplier;

import org.lwjgl.glfw.GLFW;

/** A button that runs its press action when clicked. */
public class class_4185 extends class_339 {
    /** default narration: the message itself */
    protected static final class_7841 field_40754 = Supplier::get;

    private final class_4241 onPress;

    protected class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress, class_7841 narrationSupplier) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    /** onPress */
    public void method_25306() {
        onPress.onPress(this);
    }

    @Override
    public void method_25348(double mouseX, double mouseY) {
        method_25306();
    }

    /** keyPressed: Enter or Space on the focused button presses it. */
    @Override
    public boolean method_25404(int keyCode, int scanCode, int modifiers) {
        if (!field_22763 || !field_22764) return false;
        if (keyCode != GLFW.GLFW_KEY_ENTER && keyCode != GLFW.GLFW_KEY_KP_ENTER && keyCode != GLFW.GLFW_KEY_SPACE) return false;
        method_25306();
        return true;
    }

    /** Default look: a grey rectangle (lighter when hovered or focused, darker when inactive) with the message centred. */
    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        int fill = !field_22763 ? 0xFF3C3C3C : (method_49606() || method_25370()) ? 0xFF8C8C8C : 0xFF6C6C6C;
        context.method_25294(method_46426(), method_46427(), method_46426() + method_25368(), method_46427() + method_25364(), fill);
        class_327 textRenderer = class_310.method_1551().field_1772;
        int textX = method_46426() + (method_25368() - textRenderer.method_27525(method_25369())) / 2;
        int textY = method_46427() + (method_25364() - 8) / 2;
        context.method_51439(textRenderer, method_25369(), textX, textY, field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    /** PressAction */
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** NarrationSupplier */
    @FunctionalInterface
    public interface class_7841 {
        class_2561 createNarrationMessage(Supplier<class_2561> textSupplier);
    }
}
