// Stand-in for Minecraft's PlayerSkinProvider (class_1071), written for this project: offline
// players have no skin textures.
package net.minecraft;

import com.mojang.authlib.GameProfile;
import com.mojang.authlib.minecraft.MinecraftProfileTexture;

import java.util.Map;

public class class_1071 {
    public Map<MinecraftProfileTexture.Type, MinecraftProfileTexture> method_4654(GameProfile profile) {
        return Map.of();
    }
}
