package com.mivodex.chameleon.client.render;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4588;

/**
 * Passes every call on to the delegate and records each quad (every four vertices) into the sink
 * as 20 floats, {@code [x, y, z, u, v]} per vertex, in the space the positions reach it in (the
 * matrix already applied). This is the layout {@link GeometryCapture#pick} reads.
 */
@Environment(EnvType.CLIENT)
public class CapturingVertexConsumer implements class_4588 {
    private final class_4588 delegate;
    private final List<float[]> sink;
    private final float[] quad = new float[20];
    private int vertex;
    private float x, y, z, u, v;

    public CapturingVertexConsumer(class_4588 delegate, List<float[]> sink) {
        this.delegate = delegate;
        this.sink = sink;
    }

    @Override
    public class_4588 method_22912(double x, double y, double z) {
        this.x = (float) x;
        this.y = (float) y;
        this.z = (float) z;
        delegate.method_22912(x, y, z);
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        this.u = u;
        this.v = v;
        delegate.method_22913(u, v);
        return this;
    }

    @Override
    public class_4588 method_1336(int r, int g, int b, int a) {
        delegate.method_1336(r, g, b, a);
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
        delegate.method_22914(x, y, z);
        return this;
    }

    @Override
    public void method_1344() {
        int o = vertex * 5;
        quad[o] = x;
        quad[o + 1] = y;
        quad[o + 2] = z;
        quad[o + 3] = u;
        quad[o + 4] = v;
        // The fourth vertex closes the quad, which goes to the sink as its own copy.
        if (++vertex == 4) {
            sink.add(quad.clone());
            vertex = 0;
        }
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
