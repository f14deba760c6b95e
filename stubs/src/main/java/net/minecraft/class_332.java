// Stand-in for Minecraft's DrawContext (class_332), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import org.lwjgl.opengl.GL11;

/**
 * Draws the GUI in scaled pixels: rectangles go into the framebuffer (GL11 immediate mode), texts are
 * recorded (there are no fonts). The texts of a frame are those recorded since {@link #beginFrame()}.
 */
public class class_332 {
    private static List<String> currentTexts = new ArrayList<>();

    private final int scaledWidth;
    private final int scaledHeight;

    public class_332(int scaledWidth, int scaledHeight) {
        this.scaledWidth = scaledWidth;
        this.scaledHeight = scaledHeight;
    }

    /** Starts a frame: the texts recorded so far are dropped. */
    public static synchronized void beginFrame() {
        currentTexts = new ArrayList<>();
    }

    /** The texts drawn so far in this frame. */
    public static synchronized List<String> currentFrameTexts() {
        return List.copyOf(currentTexts);
    }

    /** Records a text that the world render drew (a name label, for instance). */
    public static synchronized void recordWorldText(String text) {
        currentTexts.add(text);
    }

    private static synchronized void recordText(String text) {
        currentTexts.add(text);
    }

    /** Sets GL up for the GUI pass: orthographic projection in scaled pixels (y down), no depth test, blending on. */
    public static void setupGuiProjection(int scaledWidth, int scaledHeight) {
        GL11.glMatrixMode(GL11.GL_PROJECTION);
        GL11.glLoadIdentity();
        GL11.glOrtho(0, scaledWidth, scaledHeight, 0, -1000, 1000);
        GL11.glMatrixMode(GL11.GL_MODELVIEW);
        GL11.glLoadIdentity();
        GL11.glDisable(GL11.GL_DEPTH_TEST);
        GL11.glDisable(GL11.GL_CULL_FACE);
        GL11.glDisable(GL11.GL_TEXTURE_2D);
        GL11.glEnable(GL11.GL_BLEND);
        GL11.glBlendFunc(GL11.GL_SRC_ALPHA, GL11.GL_ONE_MINUS_SRC_ALPHA);
    }

    /** scaled width */
    public int method_51421() {
        return scaledWidth;
    }

    /** scaled height */
    public int method_51443() {
        return scaledHeight;
    }

    /** fill: the rectangle between the two corners, in ARGB (alpha as given). */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        if (x1 < x2) { int t = x1; x1 = x2; x2 = t; }
        if (y1 < y2) { int t = y1; y1 = y2; y2 = t; }
        GL11.glColor4f((color >> 16 & 0xFF) / 255f, (color >> 8 & 0xFF) / 255f, (color & 0xFF) / 255f, (color >>> 24) / 255f);
        GL11.glBegin(GL11.GL_QUADS);
        GL11.glVertex2f(x2, y2);
        GL11.glVertex2f(x2, y1);
        GL11.glVertex2f(x1, y1);
        GL11.glVertex2f(x1, y2);
        GL11.glEnd();
    }

    /** drawText: records the text; returns the x where it ends. */
    public int method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        recordText(text.getString());
        return x + textRenderer.method_27525(text);
    }

    /** drawTooltip: records the text. */
    public void method_51438(class_327 textRenderer, class_2561 text, int x, int y) {
        recordText(text.getString());
    }
}
