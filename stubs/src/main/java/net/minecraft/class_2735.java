// Stand-in for Minecraft's UpdateSelectedSlotS2CPacket (class_2735), written for this project.
package net.minecraft;

public record class_2735(int slot) implements class_2596 {
}
