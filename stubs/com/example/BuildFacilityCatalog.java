// Stand-in for the base game mod (host): the build base's facilities and their material lines.
package com.example;

import java.util.List;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

public final class BuildFacilityCatalog {
    private BuildFacilityCatalog() {}

    /** One material of a facility: an item id, the name it must show (or null) and how many. */
    public record MaterialLine(class_2960 itemId, String fallbackName, int count) { }

    public record Facility(String name, List<MaterialLine> materials) { }

    public static final Facility WATCHTOWER = new Facility("瞭望塔", List.of(
            new MaterialLine(class_2960.method_60655("minecraft", "iron_ingot"), null, 8),
            new MaterialLine(class_2960.method_60655("minecraft", "copper_ingot"), null, 4)));

    /** How many of the line's material the player holds. */
    public static int countOwned(class_1657 player, MaterialLine line) {
        if ("velteren".equals(line.itemId().method_12836()) && "metal_currency".equals(line.itemId().method_12832())) {
            return ExampleMod.countInInventory(player, ExampleMod::isMetalCurrencyItem);
        }
        class_1792 item = class_7923.field_41178.method_10223(line.itemId());
        return line.fallbackName() != null
                ? ExampleMod.countInInventory(player, s -> ExampleMod.matchesNamedItem(s, item, line.fallbackName()))
                : ExampleMod.countInInventory(player, s -> s.method_31574(item) && !ExampleMod.isMetalCurrencyItem(s));
    }
}
