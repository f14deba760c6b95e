// Stand-in for Minecraft's StatusEffect (class_1291), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** A kind of status effect. */
public class class_1291 {
}
