/*
 * Runs a full-screen paint studio: a top status bar, a left tool ribbon, a bottom dock with
 * palette, color preview, HSV sliders and brush size, and a central viewport for painting. Mouse
 * and key input is routed to static SelfPaintEngine calls, which own the brush color, size, tool
 * mode and undo history. The screen mirrors the brush color as separate hue, saturation and
 * brightness values for its sliders and writes them back on each slider change. Eyedropper
 * requests are queued by a click or key and resolved at the start of the next render by reading
 * one framebuffer pixel. A static handle to the active instance publishes the camera orbit, which
 * right-drag and the scroll wheel change.
 */
package com.mivodex.chameleon.client;

import com.mivodex.chameleon.client.ui.ChameleonUi;

import java.awt.Color;
import java.nio.ByteBuffer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_437;

import org.lwjgl.BufferUtils;
import org.lwjgl.opengl.GL11;

@Environment(EnvType.CLIENT)
public class PaintScreen extends class_437 {
    /**
     * Static handle to the most recently constructed screen; set in the constructor and nulled in
     * method_25432, it lets the static getters below report state without a screen reference.
     */
    private static PaintScreen activeInstance = null;

    // ---- Colors ----
    private static final int COL_PANEL = ChameleonUi.withAlpha(ChameleonUi.WHITE, 235);
    private static final int COL_PANEL_EDGE = ChameleonUi.LINE;
    private static final int COL_BUTTON = ChameleonUi.WHITE;
    /**
     * Hover tint: 35% of the way from white toward the accent color.
     */
    private static final int COL_BUTTON_HOV = ChameleonUi.lerpColor(ChameleonUi.WHITE, ChameleonUi.SKY, 0.35f);
    private static final int COL_ACCENT = ChameleonUi.SKY;
    private static final int COL_ACCENT_DIM = ChameleonUi.withAlpha(ChameleonUi.SKY, 160);
    private static final int COL_DANGER = ChameleonUi.CORAL;
    private static final int COL_TEXT = ChameleonUi.INK;
    private static final int COL_TEXT_DIM = ChameleonUi.INK_SOFT;

    /**
     * With no active screen these return the same values the instance fields start with, so
     * callers see one default orbit of yaw 0, pitch -20 and distance 3.2.
     */
    public static boolean isOpen() { return activeInstance != null; }
    public static float getOrbitYaw() { return activeInstance != null ? activeInstance.cameraYaw : 0f; }
    public static float getOrbitPitch() { return activeInstance != null ? activeInstance.cameraPitch : -20f; }
    public static float getOrbitDistance() { return activeInstance != null ? activeInstance.cameraDistance : 3.2f; }

    /**
     * Orbit state changed by right-drag (yaw, pitch) and the scroll wheel (distance); this class
     * only stores it, and the static getters publish it.
     */
    private float cameraYaw = 0f;
    private float cameraPitch = -20f;
    private float cameraDistance = 3.2f;
    /**
     * True from a left press in the viewport until left release; while set, each render frame
     * continues the stroke.
     */
    private boolean isPainting = false;

    @Environment(EnvType.CLIENT)
    private enum Drag { NONE, HUE, SAT, BRI, SIZE }

    /**
     * Which dock control the current left-drag adjusts; set on press in handleDockClick, read by
     * method_25403, cleared on release.
     */
    private Drag drag = Drag.NONE;
    /**
     * Armed by the dropper button: the next viewport click becomes a color sample instead of a
     * stroke.
     */
    private boolean dropperArmed = false;
    /**
     * A sample waiting, with its GUI coordinates, for processEyedropper at the start of the next
     * render.
     */
    private boolean eyedropperPending = false;
    private double eyedropperX = 0.0;
    private double eyedropperY = 0.0;
    /**
     * Latest cursor position, refreshed by method_16014 and every render; the eyedropper key reads
     * it because key events carry no position.
     */
    private double lastMouseX = 0.0;
    private double lastMouseY = 0.0;

    // Per-component HSV values, tracked independently so every track
    // (hue, saturation, brightness) always shows its own gradient and a
    // stable position.
    private float currentHue = 0.12f;
    private float currentSat = 0.85f;
    private float currentBri = 0.95f;

    /**
     * Cleared at the start of each frame and set by whichever hovered element renders last; drawn
     * once after all panels.
     */
    private String hoveredTooltip = null;

    // ---- Layout constants ----
    private static final int TOP_H = 34;
    /**
     * The viewport is the band between the top bar and the dock, right of the tool ribbon.
     */
    private static final int DOCK_H = 100;

    // Vertical tool ribbon on the far left
    private static final int TB_X = 10;
    private static final int TB_BTN = 28;
    private static final int TB_GAP = 5;

    // ---- Palette ----
    private static final int[] PALETTE = {
            0xFFFFFFFF, 0xFFC7C7C7, 0xFF737373, 0xFF212121,
            0xFF866043, 0xFF5C4326, 0xFFD2B48C, 0xFFE0BB34,
            0xFF597D35, 0xFF2F4A1E, 0xFF8FBF4D, 0xFF963C30,
            0xFF3F76E4, 0xFF1F3A6E, 0xFF6A4E9C, 0xFFC58C6D
    };

    // ---- Pixel-art icons (11 columns x 11 rows) ----
    private static final String[] ICON_BRUSH = {
            ".........XX", "........XXX", ".......XXX.", "......XXX..",
            ".....XXX...", "....XXX....", "...XXX.....", "..XXX......",
            ".XXXX......", "XXXX.......", "XX........."
    };
    private static final String[] ICON_ERASER = {
            "...........", "......XXXX.", ".....XXXXXX", "....XXXXXX.",
            "...XXXXXX..", "..XXXXXX...", ".XXXXXX....", ".XXXXX.....",
            ".XXXX......", ".XXX.......", "..........."
    };
    private static final String[] ICON_FILL = {
            "....X......", "...XXX.....", "..XX.XX....", ".XX...XX...",
            "XX.....XX..", ".XX...XX...", "..XX.XX..X.", "...XXX...XX",
            "....X...XX.", "........XX.", "..........."
    };
    private static final String[] ICON_DROPPER = {
            ".......XXX.", "......XXXXX", "......XXXXX", ".....XXXX..",
            "....XXXX...", "...XXXX....", "..XXXX.....", ".XXXX......",
            ".XXX.......", "XX.........", "X.........."
    };
    private static final String[] ICON_UNDO = {
            "...........", "...X.......", "..XX.......", ".XXXXXXX...",
            "..XXXXXXX..", "...X....XX.", "........XX.", "........XX.",
            ".......XXX.", "..XXXXXX...", "..........."
    };
    private static final String[] ICON_SUN = {
            ".....X.....", ".X...X...X.", "..X.....X..", "....XXX....",
            "...XXXXX...", "X..XXXXX..X", "...XXXXX...", "....XXX....",
            "..X.....X..", ".X...X...X.", ".....X....."
    };
    private static final String[] ICON_TRASH = {
            "....XXX....", ".XXXXXXXXX.", "...........", "..XXXXXXX..",
            "..X.X.X.X..", "..X.X.X.X..", "..X.X.X.X..", "..X.X.X.X..",
            "..X.X.X.X..", "..XXXXXXX..", "..........."
    };
    /**
     * Flips an icon horizontally by reversing each row string; row count and order are kept.
     */
    private static String[] mirror(String[] icon) {
        String[] out = new String[icon.length];
        for (int i = 0; i < icon.length; i++) out[i] = new StringBuilder(icon[i]).reverse().toString();
        return out;
    }
    /**
     * Must stay after ICON_UNDO, because static fields initialize in textual order and ICON_UNDO
     * would otherwise still be null here.
     */
    private static final String[] ICON_REDO = mirror(ICON_UNDO);

    /**
     * id drives both activateTool and isToolSelected, label becomes the hover tooltip, and
     * separatorAfter adds 7px of space plus a divider below the button.
     */
    @Environment(EnvType.CLIENT)
    private record ToolButton(String id, String label, String[] icon, boolean separatorAfter) {}

    /**
     * Array order is the top-to-bottom ribbon order; toolButtonY, the click test and the backdrop
     * height all derive from it.
     */
    private static final ToolButton[] TOOLBAR = {
            new ToolButton("brush", "Brush", ICON_BRUSH, false),
            new ToolButton("eraser", "Eraser (E)", ICON_ERASER, false),
            new ToolButton("fill", "Fill Bucket (B)", ICON_FILL, false),
            new ToolButton("dropper", "Eyedropper (V)", ICON_DROPPER, true),
            new ToolButton("undo", "Undo (Ctrl+Z)", ICON_UNDO, false),
            new ToolButton("redo", "Redo (Ctrl+Y)", ICON_REDO, true),
            new ToolButton("shade", "Toggle Flat Shading", ICON_SUN, false),
            new ToolButton("reset", "Reset Skin (R)", ICON_TRASH, false)
    };

    public PaintScreen() {
        super(class_2561.method_43470("Mivodex Chameleon Studio"));
        // Registers at construction, so isOpen turns true before the screen is shown.
        activeInstance = this;
        // Seeds the sliders from the engine's current brush color so they match it on open.
        updateHSVFromRGB(SelfPaintEngine.getBrushColor());
    }

    @Override
    public void method_25432() {
        // Clearing the handle makes isOpen false and the orbit getters fall back to defaults; the
        // engine drag state is reset so no stroke carries over.
        activeInstance = null;
        SelfPaintEngine.resetDragState();
    }

    /**
     * Overwrites all three components; for a gray such as white RGBtoHSB gives hue 0 and
     * saturation 0, so the hue handle jumps to the left end.
     */
    private void updateHSVFromRGB(int argb) {
        int r = (argb >> 16) & 0xFF, g = (argb >> 8) & 0xFF, b = argb & 0xFF;
        float[] hsv = Color.RGBtoHSB(r, g, b, null);
        this.currentHue = hsv[0];
        this.currentSat = hsv[1];
        this.currentBri = hsv[2];
    }

    private void applyHSVToEngine() {
        // Brush colors are always fully opaque
        int rgb = Color.HSBtoRGB(currentHue, currentSat, currentBri);
        SelfPaintEngine.setBrushColor(0xFF000000 | (rgb & 0x00FFFFFF));
    }

    // ---- Geometry helpers ----
    private int dockY() { return field_22790 - DOCK_H; }
    /**
     * Layout helpers read the current screen size on each call, so a resize takes effect on the
     * next frame; dockY sits DOCK_H above the bottom edge.
     */
    private int toolbarY() { return TOP_H + 12; }
    private int toolbarRight() { return TB_X + TB_BTN + 6; }
    /**
     * Adds one button plus gap for each button above index, and 7px more after any separator:
     * index 4 (undo) gives 46 + 4 × 33 + 7 = 185.
     */
    private int toolButtonY(int index) {
        int y = toolbarY();
        for (int i = 0; i < index; i++) {
            y += TB_BTN + TB_GAP;
            if (TOOLBAR[i].separatorAfter()) y += 7;
        }
        return y;
    }
    /**
     * Strict bounds: the exact edges of the top bar, dock and ribbon are not viewport.
     */
    private boolean inViewport(double mx, double my) {
        return my > TOP_H && my < dockY() && mx > toolbarRight();
    }
    private int paletteX() { return 12; }
    /**
     * The palette is 8 swatches at an 18px pitch plus a 10px gap, so colorX is 12 + 144 + 10 = 166
     * and slidersX is 212.
     */
    private int colorX() { return paletteX() + 8 * 18 + 10; }
    private int slidersX() { return colorX() + 46; }
    /**
     * Track width is what is left after reserving 130px on the right, clamped to 70..110; a
     * 427-wide screen gives 85, and brushX then is 212 + 26 + 85 + 18 = 341.
     */
    private int sliderW() { return Math.max(70, Math.min(110, field_22789 - slidersX() - 130)); }
    private int brushX() { return slidersX() + 26 + sliderW() + 18; }
    private int brushW() { return 74; }

    @Override
    public void method_16014(double mx, double my) {
        lastMouseX = mx;
        lastMouseY = my;
    }

    @Override
    public boolean method_25401(double mx, double my, double amount) {
        // Scrolling over the dock near the brush slider, from 10px left of it to 40px past its end
        // so the size label counts, changes size one step per event whatever the amount.
        if (my >= dockY() && mx >= brushX() - 10 && mx <= brushX() + brushW() + 40) {
            if (amount > 0) SelfPaintEngine.increaseBrushSize();
            else SelfPaintEngine.decreaseBrushSize();
            return true;
        }
        // Elsewhere the wheel zooms: positive amounts move closer, e.g. 3.2 − 1 × 0.3 = 2.9, kept
        // within 1.2..6.0.
        cameraDistance = class_3532.method_15363(cameraDistance - (float) amount * 0.3f, 1.2f, 6.0f);
        return true;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        lastMouseX = mouseX;
        lastMouseY = mouseY;
        hoveredTooltip = null;

        // Runs before any panel is drawn, so the sampled pixel is not covered by this frame's own
        // UI.
        processEyedropper();

        // Continue the stroke only while the cursor is over the viewport.
        if (isPainting && inViewport(mouseX, mouseY)) {
            // Called every frame, not only on motion; leaving the viewport pauses the stroke
            // without ending it, and it resumes on re-entry while the button is held.
            SelfPaintEngine.performPaintDrag(class_310.method_1551(), mouseX, mouseY);
        }

        renderTopBar(ctx, mouseX, mouseY);
        renderToolbar(ctx, mouseX, mouseY);
        renderDock(ctx, mouseX, mouseY);

        if (inViewport(mouseX, mouseY)) {
            renderBrushCursor(ctx, mouseX, mouseY);
        }

        // Drawn after all panels so the tooltip sits on top of them.
        if (hoveredTooltip != null) {
            ctx.method_51438(this.field_22793, class_2561.method_43470(hoveredTooltip), mouseX, mouseY);
        }

        super.method_25394(ctx, mouseX, mouseY, delta);
    }

    /**
     * Consumes a queued sample once; the flag is cleared first, so a missing world or player drops
     * the request instead of retrying it.
     */
    private void processEyedropper() {
        if (!eyedropperPending) return;
        eyedropperPending = false;

        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) return;

        // Converts GUI coordinates to framebuffer pixels and flips Y, since OpenGL reads from a
        // bottom-left origin: scale 2, height 720 and y 100 give py = 720 − 200 = 520.
        double scale = client.method_22683().method_4495();
        int px = (int) (eyedropperX * scale);
        int py = client.method_22683().method_4506() - (int) (eyedropperY * scale);

        // glReadPixels needs a direct buffer; four bytes hold one RGBA pixel, whose alpha is
        // dropped for full opacity.
        ByteBuffer buf = BufferUtils.createByteBuffer(4);
        GL11.glReadPixels(px, py, 1, 1, GL11.GL_RGBA, GL11.GL_UNSIGNED_BYTE, buf);

        int r = buf.get(0) & 0xFF;
        int g = buf.get(1) & 0xFF;
        int b = buf.get(2) & 0xFF;
        int color = 0xFF000000 | (r << 16) | (g << 8) | b;

        // Engine and sliders are updated together so they stay in sync, then the hex value is
        // shown as an overlay message.
        SelfPaintEngine.setBrushColor(color);
        updateHSVFromRGB(color);
        client.field_1724.method_7353(
                class_2561.method_43470(String.format("§aEyedropper: #%02X%02X%02X", r, g, b)), true);
    }

    // ---- Top bar ----
    private void renderTopBar(class_332 ctx, int mouseX, int mouseY) {
        // Two stacked rounded rectangles make a frame: the outer panel color shows as a 2px border
        // around the white bar.
        ChameleonUi.fillRound(ctx, 6, 4, field_22789 - 12, 32, 10, ChameleonUi.PANEL);
        ChameleonUi.fillRound(ctx, 8, 6, field_22789 - 16, 28, 8, ChameleonUi.WHITE);
        ctx.method_25294(10, 31, field_22789 - 10, 32, ChameleonUi.withAlpha(COL_ACCENT, 140));

        ChameleonUi.label(ctx, this.field_22793, "Paint Studio", 16, 12, COL_TEXT, false);

        ctx.method_51439(this.field_22793, class_2561.method_43470("§7F exit · B fill · V dropper"), 100, 12, COL_TEXT_DIM, false);

        // An armed dropper overrides the status text because it is not an engine tool mode.
        String toolName = dropperArmed ? "EYEDROPPER" : SelfPaintEngine.getToolMode().name();
        int col = SelfPaintEngine.getBrushColor();
        String status = String.format("%s · %dpx · #%02X%02X%02X", toolName, SelfPaintEngine.getBrushSize(),
                (col >> 16) & 0xFF, (col >> 8) & 0xFF, col & 0xFF);
        // The status pill is right-aligned by its measured text width, leaving room for the close
        // button at width − 28.
        int statusW = this.field_22793.method_1727(status);
        ChameleonUi.pill(ctx, field_22789 - statusW - 48, 8, statusW + 16, 16, ChameleonUi.MINT, false);
        ctx.method_51439(this.field_22793, class_2561.method_43470(status), field_22789 - statusW - 40, 12, COL_TEXT, false);

        // Close button
        int cx = field_22789 - 28, cy = 8;
        // Same rectangle as the close test in method_25402.
        boolean hov = mouseX >= cx && mouseX < cx + 16 && mouseY >= cy && mouseY < cy + 16;
        ChameleonUi.pill(ctx, cx, cy, 16, 16, COL_DANGER, hov);
        ctx.method_51439(this.field_22793, class_2561.method_43470("×"), cx + 5, cy + 4, COL_TEXT, false);
        if (hov) hoveredTooltip = "Close Studio (F / Esc)";
    }

    // ---- Vertical tool ribbon ----
    private void renderToolbar(class_332 ctx, int mouseX, int mouseY) {
        // Backdrop for the whole ribbon
        int panelTop = toolbarY() - 8;
        // Backdrop spans 8px above the first button to 8px below the last, so adding buttons to
        // TOOLBAR grows it.
        int panelBottom = toolButtonY(TOOLBAR.length - 1) + TB_BTN + 8;
        ChameleonUi.card(ctx, 4, panelTop, TB_X + TB_BTN + 6, panelBottom - panelTop, 12);

        for (int i = 0; i < TOOLBAR.length; i++) {
            ToolButton btn = TOOLBAR[i];
            int by = toolButtonY(i);
            boolean hov = mouseX >= TB_X && mouseX < TB_X + TB_BTN && mouseY >= by && mouseY < by + TB_BTN;
            boolean selected = isToolSelected(btn.id());

            // Selected wins over hover; a selected button also gets a translucent halo 1px larger
            // on each side.
            int bg = selected ? COL_ACCENT : hov ? COL_BUTTON_HOV : COL_BUTTON;
            if (selected) {
                ChameleonUi.fillRound(ctx, TB_X - 1, by - 1, TB_BTN + 2, TB_BTN + 2, 8,
                        ChameleonUi.withAlpha(COL_ACCENT, 90));
            }
            ChameleonUi.fillRound(ctx, TB_X, by, TB_BTN, TB_BTN, 7, bg);
            // Only the reset button changes icon color on hover, to the danger color, and only
            // when not selected.
            int iconColor = selected ? COL_TEXT
                    : (btn.id().equals("reset") && hov) ? COL_DANGER : COL_TEXT;
            // Icons are 11 cells at scale 2, 22px, inset 3px inside the 28px button.
            ChameleonUi.drawPixelIcon(ctx, btn.icon(), TB_X + 3, by + 3, 2, iconColor);

            if (hov) hoveredTooltip = btn.label();
            // The divider sits in the gap after the button, within the extra 7px added by
            // toolButtonY.
            if (btn.separatorAfter()) {
                int sy = by + TB_BTN + TB_GAP;
                ctx.method_25294(TB_X + 4, sy, TB_X + TB_BTN - 4, sy + 1, COL_PANEL_EDGE);
            }
        }
    }

    /**
     * While the dropper is armed only its button reads as selected, hiding the mode and shading
     * highlights; undo, redo and reset are actions and never stay selected.
     */
    private boolean isToolSelected(String id) {
        if (dropperArmed) return id.equals("dropper");
        return switch (id) {
            case "brush" -> SelfPaintEngine.getToolMode() == SelfPaintEngine.ToolMode.BRUSH;
            case "eraser" -> SelfPaintEngine.getToolMode() == SelfPaintEngine.ToolMode.ERASER;
            case "fill" -> SelfPaintEngine.getToolMode() == SelfPaintEngine.ToolMode.FILL;
            case "shade" -> SelfPaintEngine.isFlatShading();
            default -> false;
        };
    }

    private void drawIcon(class_332 ctx, String[] icon, int x, int y, int scale, int color) {
        for (int row = 0; row < icon.length; row++) {
            String line = icon[row];
            for (int c = 0; c < line.length(); c++) {
                if (line.charAt(c) == 'X') {
                    int px = x + c * scale, py = y + row * scale;
                    ctx.method_25294(px, py, px + scale, py + scale, color);
                }
            }
        }
    }

    // ---- Bottom dock ----
    private void renderDock(class_332 ctx, int mouseX, int mouseY) {
        int dy = dockY();
        ChameleonUi.fillRound(ctx, 6, dy - 4, field_22789 - 12, DOCK_H + 2, 14, ChameleonUi.PANEL);
        ChameleonUi.fillRound(ctx, 8, dy - 2, field_22789 - 16, DOCK_H - 2, 12, ChameleonUi.WHITE);
        ctx.method_25294(16, dy, field_22789 - 16, dy + 1, ChameleonUi.withAlpha(ChameleonUi.MINT, 120));

        // Each section lays itself out from dy and the shared column helpers that handleDockClick
        // also uses.
        renderPalette(ctx, mouseX, mouseY, dy);
        renderColorPreview(ctx, dy);
        renderHsvSliders(ctx, mouseX, mouseY, dy);
        renderBrushSlider(ctx, mouseX, mouseY, dy);
    }

    private void renderPalette(class_332 ctx, int mouseX, int mouseY, int dy) {
        int px = paletteX();
        ChameleonUi.sectionLabel(ctx, this.field_22793, "Palette", px, dy + 6);
        int current = SelfPaintEngine.getBrushColor() & 0xFFFFFF;
        for (int i = 0; i < PALETTE.length; i++) {
            // Swatch i sits in column i % 8 and row i / 8; index 9 lands at column 1, row 1, i.e.
            // x 30, y dy + 40.
            int sx = px + (i % 8) * 18, sy = dy + 22 + (i / 8) * 18;
            boolean hov = mouseX >= sx && mouseX < sx + 15 && mouseY >= sy && mouseY < sy + 15;
            // Compares RGB only, so a swatch matches whatever alpha the brush color has.
            boolean sel = (PALETTE[i] & 0xFFFFFF) == current;
            if (sel) {
                ChameleonUi.fillRound(ctx, sx - 2, sy - 2, 19, 19, 4, COL_ACCENT);
            } else if (hov) {
                ChameleonUi.fillRound(ctx, sx - 2, sy - 2, 19, 19, 4, ChameleonUi.YELLOW);
            }
            ChameleonUi.fillRound(ctx, sx, sy, 15, 15, 3, PALETTE[i]);
        }
    }

    private void renderColorPreview(class_332 ctx, int dy) {
        int cx = colorX();
        ChameleonUi.sectionLabel(ctx, this.field_22793, "Color", cx, dy + 6);
        int col = SelfPaintEngine.getBrushColor();
        ChameleonUi.fillRound(ctx, cx - 2, dy + 18, 36, 36, 8, COL_PANEL_EDGE);
        ChameleonUi.fillRound(ctx, cx, dy + 20, 32, 32, 7, col);
        String hex = String.format("#%02X%02X%02X", (col >> 16) & 0xFF, (col >> 8) & 0xFF, col & 0xFF);
        ctx.method_51439(this.field_22793, class_2561.method_43470(hex), cx - 2, dy + 58, COL_TEXT_DIM, false);
    }

    private void renderHsvSliders(class_332 ctx, int mouseX, int mouseY, int dy) {
        // Tracks start 26px right of slidersX to leave room for labels; rows at dy + 14, dy + 40
        // and dy + 66 match the click bands in handleDockClick. The hue track shows all hues at
        // full saturation and brightness, while SAT and LUM use the current other components, so
        // they re-tint as the color changes.
        int sx = slidersX() + 26;
        int w = sliderW();
        int y0 = dy + 14;

        renderSliderRow(ctx, mouseX, mouseY, "HUE", sx, y0, w, currentHue,
                i -> Color.HSBtoRGB((float) i / w, 1f, 1f));
        renderSliderRow(ctx, mouseX, mouseY, "SAT", sx, y0 + 26, w, currentSat,
                i -> Color.HSBtoRGB(currentHue, (float) i / w, currentBri));
        renderSliderRow(ctx, mouseX, mouseY, "LUM", sx, y0 + 52, w, currentBri,
                i -> Color.HSBtoRGB(currentHue, currentSat, (float) i / w));
    }

    /**
     * Returns the color for one 1px track column, given its index 0..w − 1.
     */
    @Environment(EnvType.CLIENT)
    private interface GradientFn { int colorAt(int index); }

    private void renderSliderRow(class_332 ctx, int mouseX, int mouseY, String label, int sx, int sy,
                                 int w, float value, GradientFn gradient) {
        ctx.method_51439(this.field_22793, class_2561.method_43470(label), sx - 26, sy + 2, COL_TEXT_DIM, false);
        ChameleonUi.fillRound(ctx, sx - 1, sy - 1, w + 2, 12, 5, COL_PANEL_EDGE);
        // One column per pixel, with alpha forced opaque.
        for (int i = 0; i < w; i++) {
            ctx.method_25294(sx + i, sy, sx + i + 1, sy + 10, 0xFF000000 | (gradient.colorAt(i) & 0x00FFFFFF));
        }
        // Using w − 1 puts value 1.0 on the last column; updateSliderDrag inverts the same
        // mapping.
        int hx = sx + (int) (value * (w - 1));
        ChameleonUi.fillRound(ctx, hx - 3, sy - 3, 7, 16, 3, ChameleonUi.WHITE);
        ctx.method_25294(hx - 1, sy - 1, hx + 2, sy + 11, COL_TEXT);
        // The hover area includes the 26px label to the left.
        boolean hov = mouseX >= sx - 26 && mouseX < sx + w && mouseY >= sy - 3 && mouseY < sy + 13;
        if (hov) hoveredTooltip = switch (label) { case "HUE" -> "Hue"; case "SAT" -> "Saturation"; default -> "Brightness"; };
    }

    private void renderBrushSlider(class_332 ctx, int mouseX, int mouseY, int dy) {
        int bx = brushX();
        int w = brushW();
        ChameleonUi.sectionLabel(ctx, this.field_22793, "Brush", bx, dy + 6);

        int sy = dy + 28;
        int size = SelfPaintEngine.getBrushSize();
        // Maps size 1 to 0 and 8 to the full bar, matching the values updateSliderDrag sets; size
        // 5 gives 4/7 ≈ 0.57. The knob travels w − 10 so its 10px width stays on the bar.
        float frac = (size - 1) / 7.0f;
        ChameleonUi.softBar(ctx, bx, sy + 2, w, 8, frac, COL_ACCENT);
        int hx = bx + (int) (frac * (w - 10));
        boolean hov = mouseX >= bx - 4 && mouseX < bx + w + 4 && mouseY >= sy - 4 && mouseY < sy + 14;
        // The knob stays highlighted during a size drag even after the cursor leaves it.
        ChameleonUi.fillRound(ctx, hx, sy - 2, 10, 14, 5, hov || drag == Drag.SIZE ? ChameleonUi.YELLOW : ChameleonUi.WHITE);
        ctx.method_51439(this.field_22793, class_2561.method_43470(size + "px"), bx + w + 8, sy, COL_TEXT, false);

        // Live size preview swatch
        int py = dy + 64;
        // Preview radius is size + 1 with a minimum of 2, e.g. 2 for size 1 and 6 for size 5.
        int r = Math.max(2, size + 1);
        ChameleonUi.fillRound(ctx, bx + w / 2 - r, py - r, r * 2, r * 2, r,
                SelfPaintEngine.getBrushColor());

        if (hov) hoveredTooltip = "Brush Size ( [ / ] )";
    }

    // ---- Cursor ring (circle outline, honors brush size) ----
    private void renderBrushCursor(class_332 ctx, int mouseX, int mouseY) {
        int color = dropperArmed ? ChameleonUi.YELLOW : COL_ACCENT;
        // Three pixels of radius per size step, or a fixed 6 for the dropper; point count grows
        // with radius, so size 4 gives r 12 and 72 points, keeping the dotted outline dense.
        int r = dropperArmed ? 6 : SelfPaintEngine.getBrushSize() * 3;
        int steps = Math.max(24, r * 6);
        for (int i = 0; i < steps; i++) {
            double a = Math.PI * 2.0 * i / steps;
            int px = mouseX + (int) Math.round(Math.cos(a) * r);
            int py = mouseY + (int) Math.round(Math.sin(a) * r);
            ctx.method_25294(px, py, px + 1, py + 1, color);
        }
        // Center dot marks the exact sample or paint point.
        ctx.method_25294(mouseX, mouseY, mouseX + 1, mouseY + 1, color);
    }

    // ---- Input ----
    @Override
    public boolean method_25402(double mx, double my, int button) {
        // Left clicks are tested in order: close button, ribbon, dock, then viewport; other
        // buttons and unhandled clicks go to the superclass.
        if (button == 0) {
            if (mx >= field_22789 - 28 && mx < field_22789 - 12 && my >= 8 && my < 24) { method_25419(); return true; }
            if (handleToolbarClick(mx, my)) return true;
            // Any left click in the dock is consumed, even on empty space, because handleDockClick
            // returns true there too.
            if (my >= dockY()) return handleDockClick(mx, my);
            if (inViewport(mx, my)) {
                // An armed dropper turns this click into a queued sample and disarms, so each
                // arming takes one sample.
                if (dropperArmed) {
                    eyedropperPending = true;
                    eyedropperX = mx;
                    eyedropperY = my;
                    dropperArmed = false;
                    return true;
                }
                isPainting = true;
                // Starts a fresh stroke: drag state is reset before the first dab at the click
                // point.
                SelfPaintEngine.resetDragState();
                SelfPaintEngine.performPaintDrag(class_310.method_1551(), mx, my);
                return true;
            }
        }
        return super.method_25402(mx, my, button);
    }

    private boolean handleToolbarClick(double mx, double my) {
        // Only the button column is clickable; clicks on the ribbon padding fall through to the
        // later checks.
        if (mx < TB_X || mx >= TB_X + TB_BTN) return false;
        for (int i = 0; i < TOOLBAR.length; i++) {
            int by = toolButtonY(i);
            if (my >= by && my < by + TB_BTN) {
                activateTool(TOOLBAR[i].id());
                return true;
            }
        }
        return false;
    }

    /**
     * Brush, eraser and fill set the engine mode and disarm the dropper; the dropper toggles
     * arming without touching the mode, so disarming shows the previous tool again.
     */
    private void activateTool(String id) {
        switch (id) {
            case "brush" -> { SelfPaintEngine.setToolMode(SelfPaintEngine.ToolMode.BRUSH); dropperArmed = false; }
            case "eraser" -> { SelfPaintEngine.setToolMode(SelfPaintEngine.ToolMode.ERASER); dropperArmed = false; }
            case "fill" -> { SelfPaintEngine.setToolMode(SelfPaintEngine.ToolMode.FILL); dropperArmed = false; }
            case "dropper" -> dropperArmed = !dropperArmed;
            case "undo" -> SelfPaintEngine.undo();
            case "redo" -> SelfPaintEngine.redo();
            case "shade" -> SelfPaintEngine.toggleFlatShading();
            case "reset" -> SelfPaintEngine.resetSkinToWhite();
            default -> {}
        }
    }

    /**
     * Checks swatches, then the three HSV bands, then the brush slider; a hit sets drag so later
     * motion keeps updating that control.
     */
    private boolean handleDockClick(double mx, double my) {
        int dy = dockY();
        int px = paletteX();
        for (int i = 0; i < PALETTE.length; i++) {
            int sx = px + (i % 8) * 18, sy = dy + 22 + (i / 8) * 18;
            if (mx >= sx && mx < sx + 15 && my >= sy && my < sy + 15) {
                SelfPaintEngine.setBrushColor(PALETTE[i]);
                updateHSVFromRGB(PALETTE[i]);
                return true;
            }
        }

        // The hit zone extends 4px past each end of the track so the extremes are easy to grab.
        int sx = slidersX() + 26;
        int w = sliderW();
        if (mx >= sx - 4 && mx < sx + w + 4) {
            if (my >= dy + 10 && my < dy + 28) { drag = Drag.HUE; updateSliderDrag(mx); return true; }
            if (my >= dy + 36 && my < dy + 54) { drag = Drag.SAT; updateSliderDrag(mx); return true; }
            if (my >= dy + 62 && my < dy + 80) { drag = Drag.BRI; updateSliderDrag(mx); return true; }
        }

        int bx = brushX();
        if (mx >= bx - 4 && mx < bx + brushW() + 4 && my >= dy + 20 && my < dy + 44) {
            drag = Drag.SIZE; updateSliderDrag(mx); return true;
        }
        return true;
    }

    /**
     * Shared by press and drag: maps mx across the track using w − 1, the inverse of the handle
     * placement; with w 85, mx at sx + 42 gives 0.5.
     */
    private void updateSliderDrag(double mx) {
        int sx = slidersX() + 26;
        int w = sliderW();
        float frac = class_3532.method_15363((float) (mx - sx) / (w - 1), 0f, 1f);
        switch (drag) {
            case HUE -> { this.currentHue = frac; applyHSVToEngine(); }
            case SAT -> { this.currentSat = frac; applyHSVToEngine(); }
            case BRI -> { this.currentBri = frac; applyHSVToEngine(); }
            // Size uses the brush bar instead and rounds to 1..8: mx − bx of 37 over 74 gives 0.5,
            // round(3.5) = 4, so size 5.
            case SIZE -> {
                int bx = brushX();
                float f = class_3532.method_15363((float) (mx - bx) / brushW(), 0f, 1f);
                SelfPaintEngine.setBrushSize(1 + Math.round(f * 7));
            }
            default -> {}
        }
    }

    @Override
    public boolean method_25403(double mx, double my, int button, double dX, double dY) {
        // An active slider drag takes any button's motion until release, ahead of the orbit.
        if (drag != Drag.NONE) { updateSliderDrag(mx); return true; }
        // Right-drag orbits at 0.5 per pixel, e.g. 40px right adds 20 to yaw; yaw is unbounded
        // while pitch is clamped to −85..85.
        if (button == 1) {
            cameraYaw += (float) dX * 0.5f;
            cameraPitch = class_3532.method_15363(cameraPitch + (float) dY * 0.5f, -85f, 85f);
            return true;
        }
        return super.method_25403(mx, my, button, dX, dY);
    }

    @Override
    public boolean method_25406(double mx, double my, int button) {
        // Left release ends a stroke and a slider drag, and clears engine drag state so the next
        // press starts fresh.
        if (button == 0) { isPainting = false; drag = Drag.NONE; SelfPaintEngine.resetDragState(); return true; }
        return super.method_25406(mx, my, button);
    }

    @Override
    public boolean method_25404(int key, int scan, int mod) {
        // Read once per event; the Z case also checks method_25442 to choose redo over undo.
        boolean ctrl = method_25441();
        // Key codes route to the same actions as the toolbar buttons and the top bar hints; a case
        // that does not return, such as Z or Y without ctrl, continues to the superclass.
        switch (key) {
            case 256 -> { method_25419(); return true; }
            case 69 -> { activateTool("eraser"); return true; }
            case 66 -> { activateTool("fill"); return true; }
            // Queues a sample at the last recorded cursor position; unlike a click, this needs
            // neither an armed dropper nor a cursor in the viewport.
            case 86 -> { eyedropperPending = true; eyedropperX = lastMouseX; eyedropperY = lastMouseY; return true; }
            case 70 -> { SelfPaintEngine.setPaintMode(false); method_25419(); return true; }
            case 82 -> { SelfPaintEngine.resetSkinToWhite(); return true; }
            case 91 -> { SelfPaintEngine.decreaseBrushSize(); return true; }
            case 93 -> { SelfPaintEngine.increaseBrushSize(); return true; }
            case 90 -> { if (ctrl) { if (method_25442()) SelfPaintEngine.redo(); else SelfPaintEngine.undo(); return true; } }
            case 89 -> { if (ctrl) { SelfPaintEngine.redo(); return true; } }
            default -> {}
        }
        return super.method_25404(key, scan, mod);
    }

    @Override
    public void method_25419() {
        // Each close path in this class, the close button and the key handlers, ends here, so
        // paint mode is turned off before the screen is replaced with null.
        SelfPaintEngine.setPaintMode(false);
        class_310.method_1551().method_1507(null);
    }

    @Override
    public boolean method_25421() { return false; }
}
