// Stand-in for Fabric API's PacketByteBufs, written for this project: only the members the mod and the stand-in game call.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.Unpooled;
import net.minecraft.class_2540;

/** Makes packet buffers. */
public final class PacketByteBufs {
    private PacketByteBufs() {
    }

    /** A new empty buffer that grows as it is written. */
    public static class_2540 create() {
        return new class_2540(Unpooled.buffer());
    }
}
