/*
 * Builds the lobby screen where players mark themselves ready and send match setting commands to
 * the server, then draws the current values that MatchClientState reports. method_25426 lays the
 * buttons out on a centred card with a running y cursor and records the label rows that
 * method_25394 later fills in between button pairs. Every button except Done and the admin toggle
 * goes through one shared click cooldown that method_25393 counts down each tick. method_25393
 * also rewrites the ready button's label. Closing the screen returns to the screen that opened it.
 */
package com.mivodex.chameleon.client;

import com.mivodex.chameleon.client.game.MatchClientState;
import com.mivodex.chameleon.client.ui.ChameleonButtonWidget;
import com.mivodex.chameleon.client.ui.ChameleonUi;
import com.mivodex.chameleon.game.ArenaConfigState;
import com.mivodex.chameleon.game.MatchMode;
import com.mivodex.chameleon.game.MatchPhase;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

/** Arcade-styled match settings + ready toggle. */
@Environment(EnvType.CLIENT)
public class MatchSettingsScreen extends class_437 {

    private final class_437 parent;
    /**
     * Set to 8 after an accepted click and lowered by one per tick, so all ready and command
     * buttons together accept at most one click every 8 ticks.
     */
    private int clickCooldown;
    private class_4185 readyBtn;
    /**
     * The card's size and position, worked out in method_25426 and reused by method_25394 so the
     * drawing matches the button layout.
     */
    private int cardX, cardY, cardW, cardH;
    /**
     * Y positions for text that method_25394 draws in the gaps between the paired buttons of each
     * row.
     */
    private int seekersLabelY;
    private int hideLabelY;
    private int huntLabelY;
    private int resultsLabelY;

    public MatchSettingsScreen(class_437 parent) {
        super(class_2561.method_43470("Chameleon Lobby"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        clickCooldown = 0;
        // The card is at most 360 by 340 and keeps a 12 pixel margin on each side; for example a
        // width of 300 gives cardW 276 and inner 244.
        cardW = Math.min(360, this.field_22789 - 24);
        cardH = Math.min(340, this.field_22790 - 24);
        cardX = (this.field_22789 - cardW) / 2;
        cardY = Math.max(6, (this.field_22790 - cardH) / 2);
        int pad = 16;
        int inner = cardW - pad * 2;
        int x0 = cardX + pad;
        int y = cardY + 42;
        int gap = 6;
        int rowH = 22;

        // The colour is picked only here, from the ready state at layout time, while method_25393
        // updates just the label text.
        readyBtn = MatchClientState.isSelfReady()
                ? ChameleonButtonWidget.mint(x0, y, inner, 24, class_2561.method_43470(readyLabel()), b -> onReady())
                : ChameleonButtonWidget.coral(x0, y, inner, 24, class_2561.method_43470(readyLabel()), b -> onReady());
        method_37063(readyBtn);
        y += 30;

        // Three buttons and two gaps share the inner width; with inner 244 each button is (244 -
        // 12) / 3 = 77 wide.
        int bw3 = (inner - gap * 2) / 3;
        method_37063(ChameleonButtonWidget.sky(x0, y, bw3, rowH, class_2561.method_43470("Normal"),
                b -> safeCmd("chameleon mode normal")));
        method_37063(ChameleonButtonWidget.yellow(x0 + bw3 + gap, y, bw3, rowH, class_2561.method_43470("Infection"),
                b -> safeCmd("chameleon mode infection")));
        method_37063(ChameleonButtonWidget.coral(x0 + (bw3 + gap) * 2, y, bw3, rowH, class_2561.method_43470("Double"),
                b -> safeCmd("chameleon mode double")));
        y += rowH + 8;

        // Leaves a 100 pixel gap in the middle of the row where method_25394 draws the seeker
        // count.
        int side = (inner - 100) / 2;
        method_37063(ChameleonButtonWidget.soft(x0, y, side, rowH, class_2561.method_43470("Seekers \u2212"),
                b -> safeCmd("chameleon seekers " + Math.max(ArenaConfigState.MIN_SEEKERS, MatchClientState.getSeekerCount() - 1))));
        method_37063(ChameleonButtonWidget.soft(x0 + inner - side, y, side, rowH, class_2561.method_43470("Seekers +"),
                b -> safeCmd("chameleon seekers " + Math.min(ArenaConfigState.MAX_SEEKERS, MatchClientState.getSeekerCount() + 1))));

        seekersLabelY = y + 7;
        y += rowH + 8;

        method_37063(ChameleonButtonWidget.soft(x0, y, bw3, rowH, class_2561.method_43470("Ammo Off"),
                b -> safeCmd("chameleon ammo off")));
        method_37063(ChameleonButtonWidget.mint(x0 + bw3 + gap, y, bw3, rowH, class_2561.method_43470("Ammo 5"),
                b -> safeCmd("chameleon ammo 5")));
        method_37063(ChameleonButtonWidget.sky(x0 + (bw3 + gap) * 2, y, bw3, rowH, class_2561.method_43470("Ammo 10"),
                b -> safeCmd("chameleon ammo 10")));
        y += rowH + 10;

        // The label Y is taken before the row is added, so the 5 pixel offset puts the text inside
        // that row between its two buttons.
        hideLabelY = y + 5;
        y = addTimeRow(x0, y, inner, "hide", ChameleonUi.MINT);
        huntLabelY = y + 5;
        y = addTimeRow(x0, y, inner, "hunt", ChameleonUi.CORAL);
        resultsLabelY = y + 5;
        y = addTimeRow(x0, y, inner, "results", ChameleonUi.YELLOW);

        y += 8;
        int half = (inner - gap) / 2;
        method_37063(ChameleonButtonWidget.mint(x0, y, half, 24, class_2561.method_43470("Start Match"), b -> safeCmd("chameleon start")));
        method_37063(ChameleonButtonWidget.coral(x0 + half + gap, y, half, 24, class_2561.method_43470("Stop Match"), b -> safeCmd("chameleon stop")));

        y += 30;
        String unlockLabel = ChameleonLocks.isAdminUnlocked() ? "Admin Unlock ON" : "Admin Unlock OFF";
        // Unlike the other buttons, this one skips the cooldown and changes the admin unlock state
        // on the client, then updates its own label in place without a new layout.
        method_37063(ChameleonButtonWidget.yellow(x0, y, inner, 22, class_2561.method_43470(unlockLabel), b -> {
            boolean on = ChameleonLocks.toggleAdminUnlocked();
            b.method_25355(class_2561.method_43470(on ? "Admin Unlock ON" : "Admin Unlock OFF"));
            if (this.field_22787 != null && this.field_22787.field_1724 != null) {
                this.field_22787.field_1724.method_7353(class_2561.method_43470(on
                        ? "\u00a7aAdmin unlock ON \u00a77\u2014 break, camera, brightness free"
                        : "\u00a7cAdmin unlock OFF \u00a77\u2014 chameleon locks back"), true);
            }
        }));
        y += 28;

        // The Done button is kept at least 28 pixels above the card's bottom edge, even when the
        // stacked rows run past it.
        method_37063(ChameleonButtonWidget.sky(this.field_22789 / 2 - 70, Math.min(y, cardY + cardH - 28), 140, 24,
                class_2561.method_43470("Done"), b -> this.method_25419()));
    }

    /**
     * Adds −10s and +10s buttons at the two ends of the row, each clamping the phase's current
     * time to the arena limits, and returns the y of the next row: 20 pixel buttons plus a 4 pixel
     * gap.
     */
    private int addTimeRow(int x0, int y, int inner, String phase, int accent) {
        int btnW = 70;
        method_37063(new ChameleonButtonWidget(x0, y, btnW, 20, class_2561.method_43470("\u221210s"), b -> {
            int cur = currentSeconds(phase);
            safeCmd("chameleon time " + phase + " " + Math.max(ArenaConfigState.MIN_SECONDS, cur - 10));
        }, accent));
        method_37063(new ChameleonButtonWidget(x0 + inner - btnW, y, btnW, 20, class_2561.method_43470("+10s"), b -> {
            int cur = currentSeconds(phase);
            safeCmd("chameleon time " + phase + " " + Math.min(ArenaConfigState.MAX_SECONDS, cur + 10));
        }, accent));
        return y + 24;
    }

    /**
     * Only "hide", "hunt" and "results" are passed here; any other name falls back to 30.
     */
    private static int currentSeconds(String phase) {
        return switch (phase) {
            case "hide" -> MatchClientState.getHideSeconds();
            case "hunt" -> MatchClientState.getHuntSeconds();
            case "results" -> MatchClientState.getResultsSeconds();
            default -> 30;
        };
    }

    private void onReady() {
        // The cooldown is only set after canToggleReady() passes, so a refused click does not
        // block the buttons.
        if (clickCooldown > 0) {
            return;
        }
        // Ready can only be toggled while the match state allows it
        if (!MatchClientState.canToggleReady()) {
            return;
        }
        clickCooldown = 8;
        MatchClientState.toggleReady();
    }

    /**
     * Every settings button goes through this method, so a double click cannot send the same
     * command twice within 8 ticks.
     */
    private void safeCmd(String command) {
        if (clickCooldown > 0) {
            return;
        }
        clickCooldown = 8;
        cmd(command);
    }

    /**
     * While the match state forbids toggling, this text replaces the ready prompt, which
     * method_25393 checks again each tick.
     */
    private static String readyLabel() {
        if (!MatchClientState.canToggleReady()) {
            return "Match Running\u2026";
        }
        return MatchClientState.isSelfReady() ? "You're Ready!  (H)" : "Click to Ready  (H)";
    }

    private void cmd(String command) {
        // The command text has no leading slash and is dropped when there is no client or
        // method_1562() returns null.
        if (this.field_22787 != null && this.field_22787.method_1562() != null) {
            this.field_22787.method_1562().method_45731(command);
        }
    }

    @Override
    public void method_25393() {
        if (clickCooldown > 0) {
            clickCooldown--;
        }
        if (readyBtn != null) {
            readyBtn.method_25355(class_2561.method_43470(readyLabel()));
        }
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        // Backdrop and card are drawn first and super.method_25394 last, so the buttons appear
        // above the text.
        ChameleonUi.renderArcadeBackdrop(context, this.field_22789, this.field_22790, System.currentTimeMillis());
        int cx = this.field_22789 / 2;
        ChameleonUi.card(context, cardX, cardY, cardW, cardH, 16);
        ChameleonUi.titleBanner(context, this.field_22793, "Chameleon Lobby", cx, cardY + 8);

        MatchMode mode = MatchClientState.getMode();
        MatchPhase phase = MatchClientState.getPhase();
        String ammo = MatchClientState.isAmmoEnabled() ? "Ammo " + MatchClientState.getAmmoPool() : "Ammo off";
        ChameleonUi.centered(context, this.field_22793,
                phase + " \u00b7 " + mode.displayName() + " \u00b7 Seekers " + MatchClientState.getSeekerCount() + " \u00b7 " + ammo,
                cx, cardY + 26, ChameleonUi.INK_SOFT);

        ChameleonUi.centered(context, this.field_22793, MatchClientState.getSeekerCount() + " seeker(s)",
                cx, seekersLabelY, ChameleonUi.INK);
        drawTimeLabel(context, cx, hideLabelY, "Hide", MatchClientState.getHideSeconds(), ChameleonUi.MINT);
        drawTimeLabel(context, cx, huntLabelY, "Hunt", MatchClientState.getHuntSeconds(), ChameleonUi.CORAL);
        drawTimeLabel(context, cx, resultsLabelY, "Results", MatchClientState.getResultsSeconds(), ChameleonUi.YELLOW);

        ChameleonUi.centered(context, this.field_22793,
                "Ready " + MatchClientState.getReadyCount() + "/" + MatchClientState.getLobbyCount()
                        + (ChameleonLocks.isAdminUnlocked() ? "  \u00b7  UNLOCKED" : "  \u00b7  Host OP for settings"),
                cx, cardY + cardH - 12, ChameleonUi.INK_SOFT);

        super.method_25394(context, mouseX, mouseY, delta);
    }

    private void drawTimeLabel(class_332 context, int cx, int y, String label, int seconds, int accent) {
        String text = label + "  " + seconds + "s";
        int tw = this.field_22793.method_1727(text);
        // The pill is 8 pixels wider than the text on each side and uses the row's accent colour
        // at alpha 140.
        ChameleonUi.pill(context, cx - tw / 2 - 8, y - 2, tw + 16, 14, ChameleonUi.withAlpha(accent, 140), false);
        ChameleonUi.centered(context, this.field_22793, text, cx, y + 1, ChameleonUi.INK);
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }
}
