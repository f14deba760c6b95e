// Stand-in for Minecraft's ClientPlayerEntity (class_746), written for this project.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_746 extends class_742 {
    public final class_744 field_3913 = new class_744();

    public class_746(class_638 world, GameProfile profile) {
        super(world, profile);
    }

    /** isInSneakingPose: while the sneak input is held. */
    @Override public boolean method_18276() { return field_3913.field_3903; }
}
