// Stand-in for the base game mod (host): placing a facility, which takes its materials.
package com.example;

import net.minecraft.class_1792;
import net.minecraft.class_3222;
import net.minecraft.class_7923;

public final class BuildFacilityPlacement {
    private BuildFacilityPlacement() {}

    /** Places the facility when the player holds every material; false otherwise. */
    public static boolean place(class_3222 player, BuildFacilityCatalog.Facility facility) {
        for (BuildFacilityCatalog.MaterialLine line : facility.materials()) {
            if (BuildFacilityCatalog.countOwned(player, line) < line.count()) return false;
        }
        for (BuildFacilityCatalog.MaterialLine line : facility.materials()) {
            if (!consumeItem(player, class_7923.field_41178.method_10223(line.itemId()), line.count())) return false;
        }
        return true;
    }

    /** Takes {@code amount} of the item (never currency); false, taking nothing, when short. */
    public static boolean consumeItem(class_3222 player, class_1792 item, int amount) {
        if (ExampleMod.countInInventory(player, s -> s.method_31574(item) && !ExampleMod.isMetalCurrencyItem(s)) < amount) {
            return false;
        }
        ExampleMod.takeFromInventory(player, s -> s.method_31574(item) && !ExampleMod.isMetalCurrencyItem(s), amount);
        return true;
    }
}
