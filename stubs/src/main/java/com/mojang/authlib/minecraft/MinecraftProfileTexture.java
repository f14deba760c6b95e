// Stand-in for Authlib's MinecraftProfileTexture (com.mojang.authlib.minecraft.MinecraftProfileTexture), written for this project: only the members the mod and the stand-in game call.
package com.mojang.authlib.minecraft;

import java.util.Map;

/** A texture of a profile (skin, cape, elytra), downloadable from its URL. */
public class MinecraftProfileTexture {
    public enum Type { SKIN, CAPE, ELYTRA }

    private final String url;
    private final Map<String, String> metadata;

    public MinecraftProfileTexture(String url, Map<String, String> metadata) {
        this.url = url;
        this.metadata = metadata;
    }

    public String getUrl() {
        return url;
    }

    /** The last path segment of the URL. */
    public String getHash() {
        String path = url;
        int query = path.indexOf('?');
        if (query >= 0) path = path.substring(0, query);
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return path.substring(path.lastIndexOf('/') + 1);
    }

    @Override
    public String toString() {
        return "MinecraftProfileTexture[url=" + url + ", metadata=" + metadata + "]";
    }
}
