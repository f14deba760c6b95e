// Stand-in for Minecraft's MutableText (class_5250), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** The text that the class_2561 factories make: a plain string. */
public final class class_5250 implements class_2561 {
    private final String string;

    class_5250(String string) {
        this.string = string == null ? "" : string;
    }

    @Override
    public String getString() {
        return string;
    }
}
