// Stand-in for Minecraft's ResourceManager (class_3300), written for this project: the files under
// assets/ (client) or data/ (server) on the class path and in each folder under
// <gameDir>/resourcepacks/; a resource pack wins over the class path.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class class_3300 {
    private final String type;
    private final File resourcePacks;

    public class_3300(String type, File resourcePacks) {
        this.type = type;
        this.resourcePacks = resourcePacks;
    }

    public Optional<class_3298> method_14486(class_2960 id) {
        String path = type + "/" + id.method_12836() + "/" + id.method_12832();
        // Minecraft reads only the packs that are enabled and also reads zipped packs; here every
        // folder under the resource pack folder counts, and the first match in name order wins.
        for (File pack : packs()) {
            File file = new File(pack, path);
            if (file.isFile()) return Optional.of(resource(file));
        }
        URL url = ClassLoader.getSystemClassLoader().getResource(path);
        return url == null ? Optional.empty() : Optional.of(new class_3298(url));
    }

    /** Every resource under <type>/<ns>/<startingPath>/ whose id passes the predicate. */
    public Map<class_2960, class_3298> method_14488(String startingPath, Predicate<class_2960> allowedPathPredicate) {
        Map<class_2960, class_3298> found = new LinkedHashMap<>();
        try {
            Enumeration<URL> roots = ClassLoader.getSystemClassLoader().getResources(type);
            for (URL root : Collections.list(roots)) {
                if ("jar".equals(root.getProtocol())) {
                    JarURLConnection connection = (JarURLConnection) root.openConnection();
                    try (JarFile jar = connection.getJarFile()) {
                        for (JarEntry entry : Collections.list(jar.entries())) {
                            if (!entry.isDirectory()) add(found, entry.getName(), new URL("jar:" + connection.getJarFileURL() + "!/" + entry.getName()), startingPath, allowedPathPredicate);
                        }
                    }
                } else {
                    scan(Path.of(root.toURI()).getParent(), found, startingPath, allowedPathPredicate);
                }
            }
            for (File pack : packs()) scan(pack.toPath(), found, startingPath, allowedPathPredicate);
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    private void scan(Path base, Map<class_2960, class_3298> found, String startingPath, Predicate<class_2960> filter) throws IOException {
        Path dir = base.resolve(type);
        if (!Files.isDirectory(dir)) return;
        try (Stream<Path> files = Files.walk(dir)) {
            for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                add(found, base.relativize(file).toString().replace(File.separatorChar, '/'), file.toUri().toURL(), startingPath, filter);
            }
        }
    }

    private void add(Map<class_2960, class_3298> found, String name, URL url, String startingPath, Predicate<class_2960> filter) {
        String[] parts = name.split("/", 3);
        if (parts.length < 3 || !parts[0].equals(type) || !parts[2].startsWith(startingPath + "/")) return;
        class_2960 id = new class_2960(parts[1], parts[2]);
        if (filter.test(id)) found.put(id, new class_3298(url));
    }

    private List<File> packs() {
        List<File> packs = new ArrayList<>();
        // Only folders are kept, so a zipped pack is never read here, unlike Minecraft.
        File[] dirs = resourcePacks.listFiles(File::isDirectory);
        if (dirs != null) {
            java.util.Arrays.sort(dirs);
            Collections.addAll(packs, dirs);
        }
        return packs;
    }

    private static class_3298 resource(File file) {
        try {
            return new class_3298(file.toURI().toURL());
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
