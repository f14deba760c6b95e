// Stand-in for Minecraft's PersistentStateManager (class_26), written for this project: states are
// kept per key, written to <dir>/<key>.dat when the server stops and read back on the next start.
package net.minecraft;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_26 {
    private final File directory;
    private final Map<String, class_18> loaded = new HashMap<>();

    public class_26(File directory) {
        this.directory = directory;
    }

    @SuppressWarnings("unchecked")
    public <T extends class_18> T method_17924(Function<class_2487, T> readFunction, Supplier<T> supplier, String id) {
        class_18 state = loaded.get(id);
        if (state == null) {
            File file = new File(directory, id + ".dat");
            if (file.isFile()) {
                try {
                    // A file that cannot be read throws here, while Minecraft logs the error and
                    // gives the supplier's fresh state instead.
                    state = readFunction.apply(class_2507.method_10633(file).method_10562("data"));
                } catch (IOException e) {
                    throw new IllegalStateException("Could not read " + file, e);
                }
            } else {
                state = supplier.get();
            }
            loaded.put(id, state);
        }
        return (T) state;
    }

    public void save() {
        loaded.forEach((id, state) -> {
            if (!state.method_79()) return;
            class_2487 root = new class_2487();
            root.method_10566("data", state.method_75(new class_2487()));
            directory.mkdirs();
            try {
                class_2507.method_10634(root, new File(directory, id + ".dat"));
                state.method_78(false);
            } catch (IOException e) {
                // A failed write throws and ends the loop, where Minecraft logs the failure and
                // goes on.
                throw new IllegalStateException("Could not save " + id, e);
            }
        });
    }
}
