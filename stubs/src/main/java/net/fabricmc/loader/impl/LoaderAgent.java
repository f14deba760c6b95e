// Stand-in for Fabric Loader, written for this project: the Java agent (-javaagent:loader-agent.jar).
// It boots Mixin with the stand-in service, adds the mixin configs named by every fabric.mod.json on
// the class path, and weaves the mixins into each class that the application class loader loads.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class LoaderAgent implements ClassFileTransformer {
    private static final String[] SKIPPED = {
        "java/", "jdk/", "sun/", "com/sun/", "org/spongepowered/", "org/objectweb/asm/", "net/fabricmc/loader/impl/"
    };
    private static volatile IMixinTransformer transformer;

    public static void premain(String args, Instrumentation instrumentation) throws Exception {
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        for (JsonObject mod : modFiles()) {
            if (!mod.has("mixins")) continue;
            for (JsonElement entry : mod.getAsJsonArray("mixins")) {
                JsonObject object = entry.isJsonObject() ? entry.getAsJsonObject() : null;
                String config = object != null ? object.get("config").getAsString() : entry.getAsString();
                String env = object != null && object.has("environment") ? object.get("environment").getAsString() : "*";
                if (!env.equals("server")) Mixins.addConfiguration(config); // this JVM is the client
            }
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = StandInMixinService.transformerFactory.createTransformer();
        instrumentation.addTransformer(new LoaderAgent());
    }

    /** True once the agent has booted Mixin in this JVM. */
    public static boolean isActive() {
        return transformer != null;
    }

    /** Every fabric.mod.json on the class path, in class path order. */
    static List<JsonObject> modFiles() throws Exception {
        List<JsonObject> mods = new ArrayList<>();
        for (URL url : Collections.list(ClassLoader.getSystemClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mods.add(JsonParser.parseReader(reader).getAsJsonObject());
            } catch (RuntimeException e) {
                throw new IllegalStateException("Cannot read " + url, e);
            }
        }
        return mods;
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader != ClassLoader.getSystemClassLoader() || className == null || redefined != null) return null;
        for (String prefix : SKIPPED) if (className.startsWith(prefix)) return null;
        String name = className.replace('/', '.');
        try {
            byte[] result = transformer.transformClassBytes(name, name, bytes);
            return result == bytes ? null : result;
        } catch (Throwable t) {
            // The JVM ignores what a ClassFileTransformer throws (and an empty result) and would load the
            // class unwoven. So say so loudly, and hand back bytes that fail to define (ClassFormatError).
            System.err.println("[loader] Mixin failed to transform " + name + "; the class will not load:");
            t.printStackTrace();
            return new byte[] {0};
        }
    }
}
