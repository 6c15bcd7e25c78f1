// Stand-in for the base game mod (host): the cooking station's ingredients, each name bound to an
// item (and, for 「钢」, to any steel).
package com.example.shelter.craft;

import com.example.ExampleMod;
import com.example.TradeSteelMaterial;

import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

public final class CookingStationIngredients {
    private CookingStationIngredients() {}

    private static final class Binding {
        private final class_1792 item;
        private final boolean steel;

        private Binding(class_1792 item, boolean steel) {
            this.item = item;
            this.steel = steel;
        }
    }

    private static final Map<String, Binding> BY_NAME = Map.of(
            "土豆", new Binding(class_1802.field_8567, false),
            "羊肉", new Binding(class_1802.field_8748, false),
            "钢", new Binding(ExampleMod.STEEL_INGOT, true));

    private static boolean matches(class_1799 stack, String name, Binding binding) {
        if (binding == null || stack.method_7960()) return false;
        return binding.steel ? TradeSteelMaterial.isSteel(stack) : stack.method_31574(binding.item);
    }

    private static class_1792 resolveBoundItem(Binding binding) {
        return binding.item;
    }

    public static int count(class_3222 player, String displayName) {
        Binding binding = BY_NAME.get(displayName);
        return ExampleMod.countInInventory(player, s -> matches(s, displayName, binding));
    }

    public static void consume(class_3222 player, String displayName, int amount) {
        Binding binding = BY_NAME.get(displayName);
        ExampleMod.takeFromInventory(player, s -> matches(s, displayName, binding), amount);
    }
}
