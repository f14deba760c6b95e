// Stand-in for Minecraft's NativeImage (class_1011), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import javax.imageio.ImageIO;

/** An image in memory, one ABGR int a pixel (alpha in the top byte, red in the bottom one). */
public class class_1011 implements AutoCloseable {
    /** Pixel formats. */
    public enum class_1012 {
        field_4997
    }

    private final int width;
    private final int height;
    private int[] pixels;

    /** A new image of the given size, every pixel 0 (transparent black). */
    public class_1011(class_1012 format, int width, int height, boolean useStb) {
        if (width <= 0 || height <= 0) throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Reads a PNG (or any image that ImageIO reads) into a new image. */
    public static class_1011 method_4309(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) throw new IOException("Could not load image: unknown format");
        class_1011 result = new class_1011(class_1012.field_4997, image.getWidth(), image.getHeight(), false);
        for (int y = 0; y < result.height; y++) {
            for (int x = 0; x < result.width; x++) {
                int argb = image.getRGB(x, y);
                result.pixels[y * result.width + x] =
                        (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
            }
        }
        return result;
    }

    public int method_4307() {
        return width;
    }

    public int method_4323() {
        return height;
    }

    /** The ABGR colour of a pixel. */
    public int method_4315(int x, int y) {
        return pixels()[index(x, y)];
    }

    /** Sets the ABGR colour of a pixel. */
    public void method_4305(int x, int y, int abgr) {
        pixels()[index(x, y)] = abgr;
    }

    private int[] pixels() {
        if (pixels == null) throw new IllegalStateException("Image is not allocated.");
        return pixels;
    }

    private int index(int x, int y) {
        if (x < 0 || x >= width || y < 0 || y >= height) {
            throw new IllegalArgumentException("(" + x + ", " + y + ") outside of image bounds (" + width + ", " + height + ")");
        }
        return y * width + x;
    }

    /** Frees the pixels; later reads and writes throw. */
    @Override
    public void close() {
        pixels = null;
    }
}
