// Stand-in for Minecraft's NbtCompound (class_2487), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/** An NBT compound (type 10): named elements. Getters give "", 0, false or an empty list for a missing or mistyped key. */
public final class class_2487 implements class_2520 {
    private final Map<String, class_2520> entries = new LinkedHashMap<>();

    public class_2487() {
    }

    public boolean method_10545(String key) {
        return entries.containsKey(key);
    }

    public class_2487 method_10562(String key) {
        return entries.get(key) instanceof class_2487 compound ? compound : new class_2487();
    }

    public class_2520 method_10580(String key) {
        return entries.get(key);
    }

    public Set<String> method_10541() {
        return entries.keySet();
    }

    /** Stores the element under key and gives the one it replaced, or null. */
    public class_2520 method_10566(String key, class_2520 element) {
        if (element == null) throw new NullPointerException("Invalid null NBT value with key " + key);
        return entries.put(key, element);
    }

    public void method_10582(String key, String value) {
        method_10566(key, class_2519.method_23256(value));
    }

    public void method_10569(String key, int value) {
        method_10566(key, class_2497.method_23247(value));
    }

    public void method_10556(String key, boolean value) {
        method_10566(key, class_2481.method_23233(value));
    }

    public String method_10558(String key) {
        return entries.get(key) instanceof class_2519 s ? s.method_10714() : "";
    }

    public int method_10550(String key) {
        class_2520 e = entries.get(key);
        if (e instanceof class_2497 i) return i.method_10701();
        if (e instanceof class_2481 b) return b.method_10698();
        if (e instanceof class_2489 d) return (int) Math.floor(d.method_10697());
        return 0;
    }

    public boolean method_10577(String key) {
        return method_10550(key) != 0;
    }

    /** The list under key when its elements have the given type (or it is empty), else a new empty list. */
    public class_2499 method_10554(String key, int type) {
        if (entries.get(key) instanceof class_2499 list && (list.isEmpty() || list.elementType() == type)) {
            return list;
        }
        return new class_2499();
    }

    @Override
    public byte method_10711() {
        return 10;
    }
}
