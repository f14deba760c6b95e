// Stand-in for Minecraft's StructureTemplateManager (class_3485), written for this project: a
// template is read, afresh at each request, from data/<ns>/structures/<path>.nbt among the
// resources (a gzip-compressed NBT compound); there is none when that file is missing or can't be
// read.
package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.util.Optional;

public class class_3485 {
    private final class_3300 resources;

    public class_3485(class_3300 resources) {
        this.resources = resources;
    }

    public Optional<class_3499> method_15094(class_2960 id) {
        class_2960 file = new class_2960(id.method_12836(), "structures/" + id.method_12832() + ".nbt");
        Optional<class_3298> resource = resources.method_14486(file);
        if (resource.isEmpty()) return Optional.empty();
        try (InputStream in = resource.get().method_14482()) {
            return Optional.of(new class_3499(class_2507.method_10629(in)));
        } catch (IOException e) {
            System.err.println("Couldn't load structure " + id + ": " + e);
            return Optional.empty();
        }
    }
}
