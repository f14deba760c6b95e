// Stand-in for Minecraft's BlockState (class_2680), written for this project: the world holds only
// stone and air.
package net.minecraft;

public final class class_2680 {
    public static final class_2680 AIR = new class_2680("air");
    public static final class_2680 STONE = new class_2680("stone");
    private final String name;

    private class_2680(String name) {
        this.name = name;
    }

    public boolean method_26215() { return this == AIR; }
    public static class_2680 byName(String name) { return "stone".equals(name) ? STONE : "air".equals(name) ? AIR : null; }
    @Override public String toString() { return name; }
}
