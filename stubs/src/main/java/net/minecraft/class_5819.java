// Stand-in for Minecraft's Random (class_5819), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** A random number generator, backed by java.util.Random. */
public final class class_5819 {
    private final java.util.Random random;

    private class_5819(java.util.Random random) {
        this.random = random;
    }

    /** A generator with a fixed seed: the same seed gives the same numbers. */
    public static class_5819 method_43049(long seed) {
        return new class_5819(new java.util.Random(seed));
    }

    /** A generator with a random seed. */
    public static class_5819 method_43047() {
        return new class_5819(new java.util.Random());
    }

    public double method_43058() {
        return random.nextDouble();
    }
}
