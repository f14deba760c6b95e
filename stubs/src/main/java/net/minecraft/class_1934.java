// Stand-in for Minecraft's GameMode (class_1934), written for this project: only the members the mod and the stand-in game call.
package net.minecraft;

/** The four game modes, ids 0..3. */
public enum class_1934 {
    field_9215(0, "survival"),
    field_9220(1, "creative"),
    field_9216(2, "adventure"),
    field_9219(3, "spectator");

    private final int id;
    private final String name;

    class_1934(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public int method_8381() {
        return id;
    }

    public String method_8385() {
        return name;
    }
}
