// Stand-in for Fabric Loader, written for this project: the "main" entrypoint interface.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
