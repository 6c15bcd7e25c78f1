// Stand-in for the base game mod (host): counts and takes named crafting materials.
package com.example;

import net.minecraft.class_1792;
import net.minecraft.class_3222;

public final class NamedMaterialAccess {
    private NamedMaterialAccess() {}

    public static int count(class_3222 player, class_1792 item, String displayName) {
        return ExampleMod.countInInventory(player, s -> ExampleMod.matchesNamedItem(s, item, displayName));
    }

    /** Takes {@code amount}; false, taking nothing, when short. */
    public static boolean consume(class_3222 player, class_1792 item, String displayName, int amount) {
        if (count(player, item, displayName) < amount) return false;
        ExampleMod.takeFromInventory(player, s -> ExampleMod.matchesNamedItem(s, item, displayName), amount);
        return true;
    }
}
