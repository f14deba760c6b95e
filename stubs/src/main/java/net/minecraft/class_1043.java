// Stand-in for Minecraft's NativeImageBackedTexture (class_1043), written for this project: it keeps
// the image; uploading to the GPU does nothing here.
package net.minecraft;

public class class_1043 extends class_1044 {
    private final class_1011 image;

    public class_1043(class_1011 image) {
        this.image = image;
    }

    public class_1011 method_4525() { return image; }
    public void method_23207() {}
    public void method_4524() {}
}
