/*
 * Draws a rounded, pill-shaped button in one of the ChameleonUi colours in place of the default
 * button look. The static factories only pick the base colour. The render override stacks an
 * optional hover halo, a drop shadow, the pill body and a centred label, in that order, so each
 * later layer covers the earlier ones. An inactive button ignores its base colour and draws a
 * faint ink fill with softer text.
 */
package com.mivodex.chameleon.client.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;

@Environment(EnvType.CLIENT)
public class ChameleonButtonWidget extends class_4185 {
    /**
     * Body colour while active; it also tints the hover halo, even though the body itself is
     * lightened towards white when hot.
     */
    private final int baseColor;
    private final int textColor;

    public ChameleonButtonWidget(int x, int y, int width, int height, class_2561 message, class_4185.class_4241 onPress, int baseColor) {
        super(x, y, width, height, message, onPress, field_40754);
        this.baseColor = baseColor;
        // Fixed to INK for every instance; no constructor takes a text colour.
        this.textColor = ChameleonUi.INK;
    }

    public static ChameleonButtonWidget sky(int x, int y, int w, int h, class_2561 msg, class_4185.class_4241 onPress) {
        return new ChameleonButtonWidget(x, y, w, h, msg, onPress, ChameleonUi.SKY);
    }

    public static ChameleonButtonWidget mint(int x, int y, int w, int h, class_2561 msg, class_4185.class_4241 onPress) {
        return new ChameleonButtonWidget(x, y, w, h, msg, onPress, ChameleonUi.MINT);
    }

    public static ChameleonButtonWidget coral(int x, int y, int w, int h, class_2561 msg, class_4185.class_4241 onPress) {
        return new ChameleonButtonWidget(x, y, w, h, msg, onPress, ChameleonUi.CORAL);
    }

    public static ChameleonButtonWidget yellow(int x, int y, int w, int h, class_2561 msg, class_4185.class_4241 onPress) {
        return new ChameleonButtonWidget(x, y, w, h, msg, onPress, ChameleonUi.YELLOW);
    }

    public static ChameleonButtonWidget soft(int x, int y, int w, int h, class_2561 msg, class_4185.class_4241 onPress) {
        return new ChameleonButtonWidget(x, y, w, h, msg, onPress, ChameleonUi.WHITE);
    }

    @Override
    protected void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
        // The halo and the lightening only apply when the button is both hot and active, so a hot
        // inactive button looks the same as an idle inactive one.
        boolean hot = method_49606() || method_25370();
        boolean active = this.field_22763;
        int fill = active ? baseColor : ChameleonUi.withAlpha(ChameleonUi.INK, 40);
        if (hot && active) {
            fill = ChameleonUi.lerpColor(fill, ChameleonUi.WHITE, 0.18f);
            // The halo is one pixel larger on each side with a matching radius and is drawn first,
            // so the shadow and pill cover all of it except a thin rim.
            ChameleonUi.fillRound(context, method_46426() - 1, method_46427() - 1, method_25368() + 2, method_25364() + 2, method_25364() / 2 + 1, ChameleonUi.withAlpha(baseColor, 70));
        }
        ChameleonUi.fillRound(context, method_46426() + 1, method_46427() + 2, method_25368(), method_25364(), method_25364() / 2, ChameleonUi.SHADOW);
        ChameleonUi.pill(context, method_46426(), method_46427(), method_25368(), method_25364(), fill, false);
        int tw = getTextRenderer().method_27525(method_25369());
        int tx = method_46426() + (method_25368() - tw) / 2;
        // Centres on an assumed 8-pixel text height, so a 20-pixel-tall button puts the text 6
        // pixels below its top.
        int ty = method_46427() + (method_25364() - 8) / 2;
        context.method_51439(getTextRenderer(), method_25369(), tx, ty, active ? textColor : ChameleonUi.INK_SOFT, false);
    }

    private class_327 getTextRenderer() {
        return class_310.method_1551().field_1772;
    }
}
