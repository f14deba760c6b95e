// Stand-in for Minecraft's AbstractClientPlayerEntity (class_742), written for this project: a
// player as the client sees it, mirrored from the server each tick.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public abstract class class_742 extends class_1657 {
    public static final class_2960 DEFAULT_SKIN = new class_2960("minecraft", "textures/entity/player/wide/steve.png");
    public class_1934 mirroredGameMode = class_1934.field_9215;

    protected class_742(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    public class_2960 method_3117() { return DEFAULT_SKIN; }
    /** isInSneakingPose: only the local player sneaks here. */
    public boolean method_18276() { return false; }
    @Override public class_1934 gameMode() { return mirroredGameMode; }

    @Override
    public void method_7353(class_2561 message, boolean actionBar) {
        net.minecraft.server.MinecraftServer.printLine(method_7334().getName(), message, actionBar);
    }
}
