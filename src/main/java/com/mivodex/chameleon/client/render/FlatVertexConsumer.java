/*
 * Wraps one delegate and forwards every call to it, changing only the normal call (method_22914).
 * That call ignores its three arguments and always sends the fixed (0, 1, 0) instead. Each chained
 * method returns this wrapper rather than the delegate's result, so a caller chaining the next
 * call stays on the wrapper. Without that, a later normal call would reach the delegate with the
 * real per-face normal.
 */
package com.mivodex.chameleon.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4588;

/**
 * Passes every call on unchanged except the normal, which is replaced by one fixed normal, so all
 * faces of the model are lit alike (flat shading).
 */
@Environment(EnvType.CLIENT)
public class FlatVertexConsumer implements class_4588 {
    /**
     * The single normal sent for every vertex, the unit vector along +y; changing these changes
     * how the flat model is lit.
     */
    private static final float NORMAL_X = 0f;
    private static final float NORMAL_Y = 1f;
    private static final float NORMAL_Z = 0f;

    private final class_4588 delegate;

    public FlatVertexConsumer(class_4588 delegate) {
        this.delegate = delegate;
    }

    @Override
    public class_4588 method_22912(double x, double y, double z) {
        delegate.method_22912(x, y, z);
        return this;
    }

    @Override
    public class_4588 method_1336(int r, int g, int b, int a) {
        delegate.method_1336(r, g, b, a);
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        delegate.method_22913(u, v);
        return this;
    }

    @Override
    public class_4588 method_22917(int u, int v) {
        delegate.method_22917(u, v);
        return this;
    }

    @Override
    public class_4588 method_22921(int u, int v) {
        delegate.method_22921(u, v);
        return this;
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        // The x, y and z passed in are dropped on purpose, so each face gets the same normal
        // whatever the model computed for it.
        delegate.method_22914(NORMAL_X, NORMAL_Y, NORMAL_Z);
        return this;
    }

    @Override
    public void method_1344() {
        delegate.method_1344();
    }

    @Override
    public void method_22901(int r, int g, int b, int a) {
        delegate.method_22901(r, g, b, a);
    }

    @Override
    public void method_35666() {
        delegate.method_35666();
    }
}
