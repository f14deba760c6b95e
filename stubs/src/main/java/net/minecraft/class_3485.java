// Stand-in for Minecraft's StructureTemplateManager (class_3485), written for this project: a
// template exists when data/<ns>/structures/<path>.nbt is found among the resources.
package net.minecraft;

import java.util.Optional;

public class class_3485 {
    private final class_3300 resources;

    public class_3485(class_3300 resources) {
        this.resources = resources;
    }

    public Optional<class_3499> method_15094(class_2960 id) {
        class_2960 file = new class_2960(id.method_12836(), "structures/" + id.method_12832() + ".nbt");
        return resources.method_14486(file).map(r -> new class_3499(id));
    }
}
