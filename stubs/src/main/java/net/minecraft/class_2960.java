// Stand-in for Minecraft's Identifier (class_2960), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** A namespaced id, "namespace:path". */
public class class_2960 {
    private final String namespace;
    private final String path;

    public class_2960(String namespace, String path) {
        this.namespace = check(namespace, "._-", "namespace");
        this.path = check(path, "._-/", "path");
    }

    /** Parses "ns:path"; without a colon (or with an empty namespace) the namespace is "minecraft". */
    public class_2960(String id) {
        this(namespaceOf(id), id.substring(id.indexOf(':') + 1));
    }

    private static String namespaceOf(String id) {
        int colon = id.indexOf(':');
        return colon >= 1 ? id.substring(0, colon) : "minecraft";
    }

    private static String check(String s, String extra, String what) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(c >= 'a' && c <= 'z' || c >= '0' && c <= '9' || extra.indexOf(c) >= 0)) {
                throw new IllegalArgumentException("Non [a-z0-9" + extra + "] character in " + what + ": " + s);
            }
        }
        return s;
    }

    public String method_12836() {
        return namespace;
    }

    public String method_12832() {
        return path;
    }

    @Override
    public String toString() {
        return namespace + ":" + path;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2960 id && id.namespace.equals(namespace) && id.path.equals(path);
    }

    @Override
    public int hashCode() {
        return 31 * namespace.hashCode() + path.hashCode();
    }
}
