// Stand-in for Minecraft's ServerPlayerInteractionManager (class_3225), written for this project.
package net.minecraft;

public class class_3225 {
    private class_1934 gameMode = class_1934.field_9215;

    public class_1934 method_14257() { return gameMode; }
    void setGameMode(class_1934 mode) { gameMode = mode; }
}
