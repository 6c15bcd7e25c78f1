// Stand-in for the Fabric Loader (host): the client entrypoint of a mod.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
