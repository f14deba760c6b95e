// Stand-in for Minecraft's Window (class_1041), written for this project: a GLFW window of 854x480
// with a GL context, at the GUI scale that the option sets (automatic: 2 in this window).
package net.minecraft;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.opengl.GL;

public class class_1041 {
    private final long handle;
    private final int width = 854, height = 480;
    private int scale;

    public class_1041(String title) {
        GLFWErrorCallback.createPrint(System.err).set();
        if (!GLFW.glfwInit()) throw new IllegalStateException("GLFW could not start: is there a display (xvfb-run)?");
        GLFW.glfwDefaultWindowHints();
        GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, GLFW.GLFW_FALSE);
        handle = GLFW.glfwCreateWindow(width, height, title, 0L, 0L);
        if (handle == 0L) throw new IllegalStateException("GLFW could not open a window");
        GLFW.glfwMakeContextCurrent(handle);
        GL.createCapabilities();
        GLFW.glfwSwapInterval(0);
        GLFW.glfwShowWindow(handle);
    }

    public long method_4490() { return handle; }
    public int method_4480() { return width; }
    public int method_4507() { return height; }
    public int method_4489() { return width; }
    public int method_4506() { return height; }
    public double method_4495() { return scale; }
    /**
     * The GUI scale option: 0, or more than fits, is the largest scale at which the GUI is at least
     * 320x240.
     */
    public void setScaleFactor(int option) {
        int largest = 1;
        while (width / (largest + 1) >= 320 && height / (largest + 1) >= 240) largest++;
        scale = option > 0 ? Math.min(option, largest) : largest;
    }
    public int method_4486() { return width / scale; }
    public int method_4502() { return height / scale; }
    public boolean shouldClose() { return GLFW.glfwWindowShouldClose(handle); }
    public void swapBuffers() { GLFW.glfwSwapBuffers(handle); }

    public void close() {
        GLFW.glfwDestroyWindow(handle);
        GLFW.glfwTerminate();
    }
}
