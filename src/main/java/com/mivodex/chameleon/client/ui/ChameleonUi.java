/*
 * Holds the shared ARGB palette and static drawing helpers for the client screens. Every shape is
 * built from axis-aligned rectangle fills: fillRound makes the rounded rectangle, and pill, card,
 * softBar, chip, titleBanner and the backdrop layer it with translucent shadow or highlight copies
 * at small offsets. The text helpers measure string width with the text renderer so they can
 * centre labels. pulse turns a millisecond clock into a 0 to 1 wave that callers feed into alpha
 * for slow breathing effects.
 */
package com.mivodex.chameleon.client.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;

@Environment(EnvType.CLIENT)
public final class ChameleonUi {
    public static final int WHITE = 0xFFF8F8F8;
    public static final int SKY = 0xFF6EC6FF;
    public static final int MINT = 0xFF7EE8A3;
    public static final int YELLOW = 0xFFFFE66D;
    public static final int CORAL = 0xFFFF8FA3;
    public static final int INK = 0xFF333333;
    public static final int INK_SOFT = 0xFF555555;
    public static final int PANEL = 0xF2FFFFFF;
    public static final int PANEL_SOFT = 0xE8FFFFFF;
    public static final int SHADOW = 0x33000000;
    public static final int GLASS = 0xCCFFFFFF;
    public static final int LINE = 0x33A0C4E8;

    private ChameleonUi() {
    }

    /**
     * The sine of millis/280 repeats about every 1759 ms, and scaling by 0.5 then adding 0.5 keeps
     * the result between 0 and 1.
     */
    public static float pulse(long millis) {
        return 0.5f + 0.5f * (float) Math.sin(millis / 280.0);
    }

    /**
     * Replaces only the top byte and clamps alpha to 0..255 first, so withAlpha(c, 300) gives full
     * alpha.
     */
    public static int withAlpha(int argb, int alpha) {
        return (class_3532.method_15340(alpha, 0, 255) << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * Interpolates each 8-bit channel on its own and truncates, with t clamped to 0..1; for
     * example, a channel going from 100 to 200 at t 0.18 yields 118.
     */
    public static int lerpColor(int from, int to, float t) {
        t = class_3532.method_15363(t, 0f, 1f);
        int aa = (from >> 24) & 255;
        int ar = (from >> 16) & 255;
        int ag = (from >> 8) & 255;
        int ab = from & 255;
        int ba = (to >> 24) & 255;
        int br = (to >> 16) & 255;
        int bg = (to >> 8) & 255;
        int bb = to & 255;
        int ra = (int) (aa + (ba - aa) * t);
        int rr = (int) (ar + (br - ar) * t);
        int rg = (int) (ag + (bg - ag) * t);
        int rb = (int) (ab + (bb - ab) * t);
        return (ra << 24) | (rr << 16) | (rg << 8) | rb;
    }

    public static void fillRound(class_332 ctx, int x, int y, int w, int h, int r, int color) {
        // Non-positive sizes draw nothing, which covers a zero-width softBar fill.
        if (w <= 0 || h <= 0) {
            return;
        }
        // The radius is capped at half the smaller side, so the centre column and the two side
        // strips never get a negative extent. They do not overlap, so a translucent colour is
        // blended once everywhere.
        r = Math.min(r, Math.min(w, h) / 2);
        ctx.method_25294(x + r, y, x + w - r, y + h, color);
        ctx.method_25294(x, y + r, x + r, y + h - r, color);
        ctx.method_25294(x + w - r, y + r, x + w, y + h - r, color);
        // Each corner is a staircase of r one-pixel rows that widen towards the straight edge;
        // with r 3 the top rows cover 1, 2 and 3 pixels at insets 2, 1 and 0.
        for (int i = 0; i < r; i++) {
            int inset = r - 1 - i;
            int span = i + 1;
            ctx.method_25294(x + inset, y + i, x + inset + span, y + i + 1, color);
            ctx.method_25294(x + w - inset - span, y + i, x + w - inset, y + i + 1, color);
            ctx.method_25294(x + inset, y + h - 1 - i, x + inset + span, y + h - i, color);
            ctx.method_25294(x + w - inset - span, y + h - 1 - i, x + w - inset, y + h - i, color);
        }
    }

    public static void card(class_332 ctx, int x, int y, int w, int h, int r) {
        // Layers are drawn in this order: a shadow offset 2 right and 3 down, the panel, a short
        // white gloss strip along the top, then hairlines on the top and bottom edges that stop
        // short of the corners.
        fillRound(ctx, x + 2, y + 3, w, h, r, SHADOW);
        fillRound(ctx, x, y, w, h, r, PANEL);
        fillRound(ctx, x + 2, y + 1, w - 4, Math.max(2, r / 2 + 1), Math.max(1, r / 2), withAlpha(WHITE, 90));
        ctx.method_25294(x + r, y, x + w - r, y + 1, LINE);
        ctx.method_25294(x + r, y + h - 1, x + w - r, y + h, LINE);
    }

    public static void pill(class_332 ctx, int x, int y, int w, int h, int color, boolean glow) {
        // The radius is half the height, so the ends are fully rounded; the optional glow is a
        // translucent copy one pixel larger all round, drawn first.
        int r = h / 2;
        if (glow) {
            fillRound(ctx, x - 1, y - 1, w + 2, h + 2, r + 1, withAlpha(color, 60));
        }
        fillRound(ctx, x, y, w, h, r, color);
    }

    public static void softBar(class_332 ctx, int x, int y, int w, int h, float progress, int fill) {
        progress = class_3532.method_15363(progress, 0f, 1f);
        fillRound(ctx, x, y, w, h, h / 2, withAlpha(INK, 28));
        // The fill is never narrower than h, which keeps its rounded ends intact. With w 100, h 6
        // and progress 0.03, the fill is 6 wide, not 3. At or below 0.01 only the track is drawn.
        int fw = Math.max(h, (int) (w * progress));
        if (progress > 0.01f) {
            fillRound(ctx, x, y, fw, h, h / 2, fill);
        }
    }

    public static void label(class_332 ctx, class_327 tr, String text, int x, int y, int color, boolean shadow) {
        ctx.method_51439(tr, class_2561.method_43470(text), x, y, color, shadow);
    }

    public static void centered(class_332 ctx, class_327 tr, String text, int cx, int y, int color) {
        int tw = tr.method_1727(text);
        ctx.method_51439(tr, class_2561.method_43470(text), cx - tw / 2, y, color, false);
    }

    public static void titleBanner(class_332 ctx, class_327 tr, String title, int cx, int y) {
        int tw = tr.method_1727(title);
        int pad = 14;
        int w = tw + pad * 2;
        int h = 18;
        pill(ctx, cx - w / 2, y, w, h, SKY, true);
        centered(ctx, tr, title, cx, y + 5, INK);
    }

    public static void chip(class_332 ctx, class_327 tr, String text, int cx, int y, int accent) {
        int tw = tr.method_1727(text);
        int w = tw + 20;
        int h = 18;
        fillRound(ctx, cx - w / 2 + 1, y + 2, w, h, 8, SHADOW);
        pill(ctx, cx - w / 2, y, w, h, WHITE, false);
        // A 4-pixel-wide accent bar sits 4 pixels in from the chip's left edge, and the text is
        // centred 2 pixels right of centre to clear it.
        ctx.method_25294(cx - w / 2 + 4, y + 4, cx - w / 2 + 8, y + h - 4, accent);
        centered(ctx, tr, text, cx + 2, y + 5, INK);
    }

    public static void sectionLabel(class_332 ctx, class_327 tr, String text, int x, int y) {
        label(ctx, tr, text, x, y, INK_SOFT, false);
        int tw = tr.method_1727(text);
        ctx.method_25294(x, y + 10, x + Math.max(24, tw), y + 11, withAlpha(SKY, 120));
    }

    /**
     * Each string is one row. Only 'X' fills a scale-by-scale square, any other character leaves a
     * gap, and rows may differ in length.
     */
    public static void drawPixelIcon(class_332 ctx, String[] icon, int x, int y, int scale, int color) {
        for (int row = 0; row < icon.length; row++) {
            String line = icon[row];
            for (int c = 0; c < line.length(); c++) {
                if (line.charAt(c) == 'X') {
                    ctx.method_25294(x + c * scale, y + row * scale, x + c * scale + scale, y + row * scale + scale, color);
                }
            }
        }
    }

    /**
     * Fills the whole screen with near-opaque white, then draws four large translucent blobs that
     * sit partly off-screen. The sky and mint alphas move in opposite directions with the pulse.
     */
    public static void renderArcadeBackdrop(class_332 ctx, int width, int height, long millis) {
        ctx.method_25294(0, 0, width, height, withAlpha(WHITE, 235));
        float p = pulse(millis);
        fillRound(ctx, -40, -30, 180, 140, 40, withAlpha(SKY, 35 + (int) (p * 10)));
        fillRound(ctx, width - 160, 20, 200, 160, 50, withAlpha(MINT, 30 + (int) ((1f - p) * 12)));
        fillRound(ctx, width / 2 - 80, height - 120, 220, 160, 45, withAlpha(YELLOW, 28));
        fillRound(ctx, 40, height / 2, 120, 100, 30, withAlpha(CORAL, 22));
    }
}
