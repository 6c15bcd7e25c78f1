// Stand-in for the base game mod (host): shelter renovation projects and what they cost.
package com.example;

import java.util.List;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

public final class ShelterRenovation {
    private ShelterRenovation() {}

    private record Cost(class_1792 item, String displayName, int count) { }

    private static final Map<String, List<Cost>> PROJECTS = Map.of("北侧通道扩建", List.of(
            new Cost(class_1802.field_8620, "铁", 6),
            new Cost(class_1802.field_8675, "金属货币", 10)));

    /** Carries out the project when the player holds every cost; false otherwise. */
    public static boolean renovate(class_3222 player, String project) {
        for (Cost cost : PROJECTS.get(project)) {
            if (countNamed(player, cost.item(), cost.displayName()) < cost.count()) return false;
        }
        for (Cost cost : PROJECTS.get(project)) consumeNamed(player, cost.item(), cost.displayName(), cost.count());
        return true;
    }

    /** Stacks of the item showing the name; a null name takes any stack of the item. */
    private static int countNamed(class_3222 player, class_1792 item, String displayName) {
        return ExampleMod.countInInventory(player, s -> displayName == null ? s.method_31574(item)
                : ExampleMod.matchesNamedItem(s, item, displayName));
    }

    private static void consumeNamed(class_3222 player, class_1792 item, String displayName, int amount) {
        ExampleMod.takeFromInventory(player, s -> displayName == null ? s.method_31574(item)
                : ExampleMod.matchesNamedItem(s, item, displayName), amount);
    }
}
