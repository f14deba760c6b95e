// Stand-in for Minecraft's LimbAnimator (class_8080), written for this project.
package net.minecraft;

public class class_8080 {
    private float speed, pos;

    public void method_48567(float speed) { this.speed = speed; }
    public float method_48566(float tickDelta) { return speed; }
    public float method_48569() { return pos; }
}
