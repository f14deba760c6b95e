// Stand-in for Minecraft's ItemEntity (class_1542), written for this project.
package net.minecraft;

public class class_1542 extends class_1297 {
    private final class_1799 stack;

    /**
     * No random starting velocity here, unlike Minecraft's constructor.
     */
    public class_1542(class_1937 world, double x, double y, double z, class_1799 stack) {
        super(world);
        this.stack = stack;
        method_5814(x, y, z);
    }

    public class_1799 method_6983() { return stack; }
    @Override public float method_17681() { return 0.25f; }
    @Override public float method_17682() { return 0.25f; }
}
