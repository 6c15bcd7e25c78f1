// Stand-in for the base game mod (host): the upgrade screen's material chips, counted in the local
// player's inventory.
package com.example.client;

import com.example.BuildFacilityNamedStack;
import com.example.ExampleMod;

import net.minecraft.class_1657;

public final class UpgradeMaterialChips {
    private UpgradeMaterialChips() {}

    public static int countMetalCurrency(class_1657 player) {
        return ExampleMod.countInInventory(player, ExampleMod::isMetalCurrencyItem);
    }

    public static int countOwned(class_1657 player, BuildFacilityNamedStack stack) {
        return ExampleMod.countInInventory(player, s -> stack.displayName().isEmpty() ? s.method_31574(stack.item())
                : ExampleMod.matchesNamedItem(s, stack.item(), stack.displayName()));
    }
}
