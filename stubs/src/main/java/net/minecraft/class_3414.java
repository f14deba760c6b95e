// Stand-in for Minecraft's SoundEvent (class_3414), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** A sound (the stand-in plays none). */
public class class_3414 {
}
