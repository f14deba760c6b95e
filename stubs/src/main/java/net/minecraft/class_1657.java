// Stand-in for Minecraft's PlayerEntity (class_1657), written for this project: only the members
// the mod and the stand-in game call.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_1657 extends class_1309 {
    private final GameProfile profile;
    private final class_1661 inventory = new class_1661(this);
    private final class_1656 abilities = new class_1656();
    private final class_1702 hunger = new class_1702();
    private final class_1796 cooldowns = new class_1796();
    public final class_1703 field_7498 = new class_1703();
    public class_1703 field_7512 = field_7498;
    public float field_7483;

    protected class_1657(class_1937 world, GameProfile profile) {
        super(world);
        this.profile = profile;
        this.uuid = profile.getId();
    }

    public GameProfile method_7334() { return profile; }
    @Override public class_2561 method_5477() { return class_2561.method_43470(profile.getName()); }
    public class_1661 method_31548() { return inventory; }
    public class_1656 method_31549() { return abilities; }
    public class_1702 method_7344() { return hunger; }
    public class_1796 method_7357() { return cooldowns; }
    public void method_7355() {}

    @Override public class_1799 method_6047() { return inventory.method_7391(); }
    @Override public class_1799 method_6079() { return inventory.method_5438(class_1661.OFF_HAND_SLOT); }

    public abstract void method_7353(class_2561 message, boolean actionBar);
    public abstract class_1934 gameMode();
    @Override public boolean method_7325() { return gameMode() == class_1934.field_9219; }
    public boolean method_7337() { return gameMode() == class_1934.field_9220; }

    /** Drops a stack into the world as an item entity in front of the player. */
    public class_1542 method_7329(class_1799 stack, boolean throwRandomly, boolean retainOwnership) {
        if (stack.method_7960()) return null;
        class_243 at = method_33571().method_1031(0, -0.3, 0);
        class_1542 item = new class_1542(world, at.field_1352, at.field_1351, at.field_1350, stack);
        // throwRandomly and retainOwnership are ignored in this stub, while Minecraft uses them
        // for a random throw direction and to record the thrower, and also sets a pickup delay.
        item.method_18799(method_5828(1f).method_1021(0.3));
        world.method_8649(item);
        return item;
    }

    @Override
    public void tick() {
        super.tick();
        cooldowns.method_7903();
    }
}
