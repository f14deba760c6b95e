// Stand-in for Minecraft's GameMenuScreen (class_433), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** The menu that Escape opens in game. */
public class class_433 extends class_437 {
    private final boolean showMenu;

    public class_433(boolean showMenu) {
        super(class_2561.method_43470("Game Menu"));
        this.showMenu = showMenu;
    }

    /** init: the "Back to Game" button. */
    @Override
    protected void method_25426() {
        if (!showMenu) return;
        this.method_37063(new class_4185(this.field_22789 / 2 - 102, this.field_22790 / 4 + 8, 204, 20,
                class_2561.method_43470("Back to Game"), button -> this.field_22787.method_1507(null), class_4185.field_40754));
    }
}
