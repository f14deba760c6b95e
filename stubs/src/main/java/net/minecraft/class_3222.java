// Stand-in for Minecraft's ServerPlayerEntity (class_3222), written for this project: only the
// members the mod and the stand-in game call.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer server;
    public final class_3225 field_13974 = new class_3225();
    public class_3244 field_13987;
    /** Set when the server moved the player; the client then takes the server's position. */
    public boolean teleported;

    public class_3222(MinecraftServer server, class_3218 world, GameProfile profile) {
        super(world, profile);
        this.server = server;
        this.field_13987 = new class_3244(this);
    }

    public class_3218 method_51469() { return (class_3218) world; }
    @Override public MinecraftServer method_5682() { return server; }
    @Override public class_1934 gameMode() { return field_13974.method_14257(); }

    @Override
    public void method_7353(class_2561 message, boolean actionBar) {
        server.printMessage(this, message, actionBar);
    }

    public boolean method_7336(class_1934 mode) {
        if (field_13974.method_14257() == mode) return false;
        field_13974.setGameMode(mode);
        method_31549().field_7478 = mode == class_1934.field_9220 || mode == class_1934.field_9219;
        method_31549().field_7479 = mode == class_1934.field_9219;
        return true;
    }

    public void method_14251(class_3218 world, double x, double y, double z, float yaw, float pitch) {
        if (world != this.world) {
            ((class_3218) this.world).removeEntity(this);
            this.world = world;
            world.method_8649(this);
        }
        field_13987.method_14363(x, y, z, yaw, pitch);
    }

    /** In-wall damage, as the game deals it each tick to a player whose eyes are inside a block. */
    @Override
    public void tick() {
        super.tick();
        if (!method_7325() && !method_7337() && !world.method_8320(class_2338.method_49638(method_33571())).method_26215()) {
            method_5643(new class_1282(class_8111.field_42340), 1f);
        }
    }
}
