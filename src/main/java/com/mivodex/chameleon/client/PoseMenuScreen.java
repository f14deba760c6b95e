/*
 * Lays out one button per pose name that PoseManager knows, applies the pose that is clicked and
 * sends it to other players. The list is read once in method_25426, so poses added later only show
 * up when the screen is built again. A separate button resets the skin through SelfPaintEngine,
 * and both the pose buttons and the reset button close the screen after acting.
 */
package com.mivodex.chameleon.client;

import com.mivodex.chameleon.client.pose.PoseManager;
import com.mivodex.chameleon.client.pose.PoseSyncClient;
import com.mivodex.chameleon.client.ui.ChameleonButtonWidget;
import com.mivodex.chameleon.client.ui.ChameleonUi;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

/** Pose picker – click to switch pose and sync it. */
@Environment(EnvType.CLIENT)
public class PoseMenuScreen extends class_437 {

    /**
     * Button colours cycle by index, so pose five takes the first colour again.
     */
    private static final int[] ACCENTS = {
        ChameleonUi.SKY, ChameleonUi.MINT, ChameleonUi.YELLOW, ChameleonUi.CORAL
    };

    public PoseMenuScreen() {
        super(class_2561.method_43470("Pick a Pose"));
    }

    @Override
    protected void method_25426() {
        super.method_25426();
        Map<String, ?> poses = PoseManager.getInstance().getAllPoses();
        // Buttons follow the key order of the returned map.
        List<String> names = new ArrayList<>(poses.keySet());

        // One column when there are zero or one poses, otherwise two; with three poses totalW is 2
        // * 140 + 12 = 292 and pose index 2 lands in column 0, row 1, at y = 58 + 34 = 92.
        int cols = Math.min(2, Math.max(1, names.size()));
        int btnW = 140;
        int btnH = 24;
        int gapX = 12;
        int gapY = 10;
        int totalW = cols * btnW + (cols - 1) * gapX;
        int startX = (this.field_22789 - totalW) / 2;
        int startY = 58;

        for (int i = 0; i < names.size(); i++) {
            String poseName = names.get(i);
            int col = i % cols;
            int row = i / cols;
            int x = startX + col * (btnW + gapX);
            int y = startY + row * (btnH + gapY);
            int accent = ACCENTS[i % ACCENTS.length];
            String pretty = prettyName(poseName);

            method_37063(new ChameleonButtonWidget(x, y, btnW, btnH, class_2561.method_43470(pretty), button -> {
                PoseManager.getInstance().setActivePose(poseName);
                // The message, the close and the sync call all need a player, so without one the
                // pose is set only on this client.
                if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                    this.field_22787.field_1724.method_7353(class_2561.method_43470("§aPose → " + pretty), true);
                    this.field_22787.method_1507(null);
                    // Send the new pose to other players right away
                    PoseSyncClient.sendPoseUpdate(poseName);
                }
            }, accent));
        }

        int bottomY = this.field_22790 - 40;
        method_37063(ChameleonButtonWidget.coral(
                (this.field_22789 - 160) / 2, bottomY, 160, 24, class_2561.method_43470("Reset Skin"), button -> {
                    SelfPaintEngine.resetSkinToWhite();
                    if (this.field_22787 != null) {
                        this.field_22787.method_1507(null);
                    }
                }));
    }

    /**
     * Turns underscores into spaces, deletes every ".geo" and "pos" substring and capitalises each
     * word, so "sit_down.geo" becomes "Sit Down"; if nothing is left, the raw name is returned
     * unchanged.
     */
    private static String prettyName(String raw) {
        String s = raw.replace('_', ' ').replace(".geo", "").replace("pos", "").trim();
        if (s.isEmpty()) return raw;
        StringBuilder sb = new StringBuilder();
        for (String part : s.split("\\s+")) {
            if (part.isEmpty()) continue;
            if (sb.length() > 0) sb.append(' ');
            sb.append(Character.toUpperCase(part.charAt(0)));
            if (part.length() > 1) sb.append(part.substring(1).toLowerCase());
        }
        return sb.toString();
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        ChameleonUi.renderArcadeBackdrop(context, this.field_22789, this.field_22790, System.currentTimeMillis());
        // The card height follows the screen height and leaves 70 pixels for the top offset and
        // the Reset Skin button.
        ChameleonUi.card(context, this.field_22789 / 2 - 170, 20, 340, this.field_22790 - 70, 16);
        ChameleonUi.titleBanner(context, this.field_22793, "Pick a Pose", this.field_22789 / 2, 28);
        ChameleonUi.centered(context, this.field_22793, "Blend your silhouette into the room", this.field_22789 / 2, 48, ChameleonUi.INK_SOFT);
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
