// Stand-in for Minecraft's TextRenderer (class_327), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** Measures text at a fixed 6 pixels a visible character; § formatting codes take no room. */
public class class_327 {
    private static final int CHAR_WIDTH = 6;

    public class_327() {
    }

    /** width of a string */
    public int method_1727(String text) {
        if (text == null) return 0;
        int visible = 0;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\u00a7') {
                i++; // skip the code character too
            } else {
                visible++;
            }
        }
        return visible * CHAR_WIDTH;
    }

    /** width of a text */
    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }
}
