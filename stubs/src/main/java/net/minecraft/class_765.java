// Stand-in for Minecraft's LightmapTextureManager (class_765), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** Packs block and sky light into the int that vertex consumers take. */
public final class class_765 {
    private class_765() {
    }

    /** pack */
    public static int method_23687(int block, int sky) {
        return block << 4 | sky << 20;
    }
}
