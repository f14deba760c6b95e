// Stand-in for Fabric Loader, written for this project: the "client" entrypoint interface.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
