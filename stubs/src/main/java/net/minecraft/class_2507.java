// Stand-in for Minecraft's NbtIo (class_2507), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * Reads and writes a compound as a gzip file. Layout: the root's type id and an empty name, then
 * its payload. A compound's payload is its entries (type id, name, payload) ended by a 0 byte; a
 * list's is its element type, its size and the elements' payloads.
 */
public final class class_2507 {
    private class_2507() {
    }

    public static void method_10634(class_2487 nbt, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(new FileOutputStream(file))))) {
            out.writeByte(nbt.method_10711());
            out.writeUTF("");
            writePayload(out, nbt);
        }
    }

    public static class_2487 method_10633(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            return method_10629(in);
        }
    }

    /** Reads a gzip-compressed compound from the stream, and closes it. */
    public static class_2487 method_10629(InputStream stream) throws IOException {
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(stream)))) {
            byte type = in.readByte();
            if (type != 10) throw new IOException("Root tag must be a compound, not type " + type);
            in.readUTF();
            return (class_2487) readPayload(in, type, 0);
        }
    }

    /**
     * Only byte, int, double, string, list and compound are written; any other kind throws here,
     * whereas Minecraft's NbtIo also writes short, long, float and the array types.
     */
    private static void writePayload(DataOutputStream out, class_2520 e) throws IOException {
        if (e instanceof class_2481 b) {
            out.writeByte(b.method_10698());
        } else if (e instanceof class_2497 i) {
            out.writeInt(i.method_10701());
        } else if (e instanceof class_2489 d) {
            out.writeDouble(d.method_10697());
        } else if (e instanceof class_2519 s) {
            out.writeUTF(s.method_10714());
        } else if (e instanceof class_2499 list) {
            out.writeByte(list.elementType());
            out.writeInt(list.size());
            for (class_2520 item : list) writePayload(out, item);
        } else if (e instanceof class_2487 c) {
            for (String key : c.method_10541()) {
                class_2520 value = c.method_10580(key);
                out.writeByte(value.method_10711());
                out.writeUTF(key);
                writePayload(out, value);
            }
            out.writeByte(0);
        } else {
            throw new IOException("Cannot write NBT element " + e);
        }
    }

    private static class_2520 readPayload(DataInputStream in, byte type, int depth) throws IOException {
        if (depth > 512) throw new IOException("NBT nested too deeply");
        switch (type) {
            case 1: return class_2481.method_23234(in.readByte());
            case 3: return class_2497.method_23247(in.readInt());
            case 6: return class_2489.method_23241(in.readDouble());
            case 8: return class_2519.method_23256(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                int size = in.readInt();
                if (size < 0) throw new IOException("Negative NBT list size " + size);
                class_2499 list = new class_2499();
                for (int i = 0; i < size; i++) list.add(readPayload(in, elementType, depth + 1));
                return list;
            }
            case 10: {
                class_2487 compound = new class_2487();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) {
                    String key = in.readUTF();
                    compound.method_10566(key, readPayload(in, t, depth + 1));
                }
                return compound;
            }
            // Short, long, float and the array type ids also land here, while Minecraft reads
            // them.
            default: throw new IOException("Unknown NBT type " + type);
        }
    }
}
