// Stand-in for Minecraft's NativeImageBackedTexture (class_1043), written for this project: uploading
// to the GPU does nothing here.
package net.minecraft;

public class class_1043 extends class_1044 {
    public class_1043(class_1011 image) {
    }

    public void method_23207() {}
    public void method_4524() {}
}
