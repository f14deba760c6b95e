// Stand-in for Fabric Loader, written for this project: the launch step. It calls every "main"
// entrypoint's onInitialize(), then every "client" entrypoint's onInitializeClient(), of every
// fabric.mod.json on the class path. The game calls launch() once, before it starts.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.util.ArrayList;
import java.util.List;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class ModLauncher {
    private ModLauncher() { }

    public static void launch() {
        if (!LoaderAgent.isActive()) {
            throw new IllegalStateException("The loader agent is not active, so no mixin would be applied: "
                    + "start the JVM with -javaagent:target/loader-agent.jar");
        }
        try {
            List<JsonObject> mods = LoaderAgent.modFiles();
            for (String name : entrypoints(mods, "main")) ((ModInitializer) create(name)).onInitialize();
            for (String name : entrypoints(mods, "client")) ((ClientModInitializer) create(name)).onInitializeClient();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException("Could not launch the mods", e);
        }
    }

    private static List<String> entrypoints(List<JsonObject> mods, String key) {
        List<String> names = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has(key)) continue;
            for (JsonElement entry : entrypoints.getAsJsonArray(key)) {
                // An object entry's "adapter" is ignored; Fabric Loader uses it to choose the
                // language adapter.
                names.add(entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString());
            }
        }
        return names;
    }

    private static Object create(String className) throws Exception {
        // Needs a class with a no-argument constructor; a "Class::member" value, which Fabric
        // Loader accepts, fails here.
        return Class.forName(className, true, ClassLoader.getSystemClassLoader()).getDeclaredConstructor().newInstance();
    }
}
