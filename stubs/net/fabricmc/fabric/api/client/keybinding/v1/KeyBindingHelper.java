// Stand-in for the Fabric API (host): adds a mod's key mapping to the game client's options.
package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;
import net.minecraft.class_310;

public final class KeyBindingHelper {
    private KeyBindingHelper() {}

    public static class_304 registerKeyBinding(class_304 mapping) {
        class_310.method_1551().keyMappings.add(mapping);
        return mapping;
    }
}
