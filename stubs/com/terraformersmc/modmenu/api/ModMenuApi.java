// Stand-in for Mod Menu (host): the entrypoint type a mod implements to offer a config screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
