// Stand-in for Minecraft's NbtElement (class_2520), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** An NBT value. Its type id: byte 1, int 3, double 6, string 8, list 9, compound 10. */
public interface class_2520 {
    byte method_10711();
}
