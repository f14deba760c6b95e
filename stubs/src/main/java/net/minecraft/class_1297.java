// Stand-in for Minecraft's Entity (class_1297), written for this project: only the members the mod
// and the stand-in game call.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    private static int nextId = 1;
    private final int id = nextId++;
    protected UUID uuid = UUID.randomUUID();
    protected class_1937 world;
    private double x, y, z;
    private float yaw, pitch;
    private boolean noGravity, removed;
    public float field_5982, field_6004, field_5973, field_6039, field_6017;
    public boolean field_5960;

    protected class_1297(class_1937 world) {
        this.world = world;
    }

    public UUID method_5667() { return uuid; }
    public class_2561 method_5477() { return class_2561.method_43470(getClass().getSimpleName()); }
    public int method_5628() { return id; }
    public class_1937 method_37908() { return world; }
    public MinecraftServer method_5682() { return world == null ? null : world.method_8503(); }

    public class_243 method_19538() { return new class_243(x, y, z); }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = pitch; }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /**
     * Velocity and the on-ground flag are ignored in this stub, unlike Minecraft, which stores
     * them and moves the entity by its velocity each tick.
     */
    public void method_18800(double x, double y, double z) {}
    public void method_18799(class_243 velocity) {}
    public void method_5875(boolean noGravity) { this.noGravity = noGravity; }
    public boolean method_5740() { return noGravity; }
    public void method_24830(boolean onGround) {}

    /**
     * Width and height are fixed in this stub, while Minecraft takes them from the entity's type
     * and pose.
     */
    public float method_17681() { return 0.6f; }
    public float method_17682() { return 1.8f; }
    public float method_5751() { return method_17682() * 0.85f; }
    public class_243 method_33571() { return new class_243(x, y + method_5751(), z); }

    /** The unit vector the entity looks along, from its pitch and yaw in degrees. */
    public class_243 method_5828(float tickDelta) {
        // tickDelta is ignored here, while Minecraft interpolates between the last and the current
        // pitch and yaw.
        return class_243.method_1030(pitch, yaw);
    }

    public class_238 method_5829() {
        double r = method_17681() / 2.0;
        return new class_238(x - r, y, z - r, x + r, y + method_17682(), z + r);
    }

    public double method_5858(class_1297 other) { return method_19538().method_1025(other.method_19538()); }
    public double method_5707(class_243 pos) { return method_19538().method_1025(pos); }
    public class_2338 method_24515() { return class_2338.method_49638(method_19538()); }

    public boolean method_5805() { return !removed; }
    public boolean method_7325() { return false; }
    public boolean method_31481() { return removed; }

    public void method_31472() {
        removed = true;
        if (world != null) world.removeEntity(this);
    }

    public void setWorld(class_1937 world) { this.world = world; }
}
