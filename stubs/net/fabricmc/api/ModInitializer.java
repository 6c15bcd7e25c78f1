// Stand-in for the Fabric Loader (host): the main entrypoint of a mod.
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
