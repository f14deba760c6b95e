// Stand-in for Minecraft's BlockState (class_2680), written for this project: the world holds only
// stone and air.
package net.minecraft;

public final class class_2680 {
    public static final class_2680 AIR = new class_2680();
    public static final class_2680 STONE = new class_2680();

    private class_2680() {
    }

    public boolean method_26215() { return this == AIR; }
}
