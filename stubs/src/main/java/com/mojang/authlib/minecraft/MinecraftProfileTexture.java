// Stand-in for Authlib's MinecraftProfileTexture (com.mojang.authlib.minecraft.MinecraftProfileTexture), written for this project: only the members the mod and the stand-in game call.
package com.mojang.authlib.minecraft;

import java.util.Map;

/** A texture of a profile (a skin), downloadable from its URL. */
public class MinecraftProfileTexture {
    public enum Type { SKIN }

    private final String url;

    public MinecraftProfileTexture(String url, Map<String, String> metadata) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
