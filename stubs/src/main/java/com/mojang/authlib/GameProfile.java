// Stand-in for Authlib's GameProfile (com.mojang.authlib.GameProfile), written for this project: only the members the mod and the stand-in game call.
package com.mojang.authlib;

import java.util.UUID;

/** A player's account: UUID and name. */
public class GameProfile {
    private final UUID id;
    private final String name;

    public GameProfile(UUID id, String name) {
        this.id = id;
        this.name = name;
    }

    public UUID getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
