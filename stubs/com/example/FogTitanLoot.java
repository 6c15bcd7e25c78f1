// Stand-in for the base game mod (host): the fog titan's fog sacs, which open the suburb route.
package com.example;

import net.minecraft.class_1799;
import net.minecraft.class_3222;

public final class FogTitanLoot {
    private FogTitanLoot() {}

    public static boolean isFogSac(class_1799 stack) {
        return stack.method_31574(ExampleMod.FOG_SAC);
    }

    public static int countFogSacInInventory(class_3222 player) {
        return ExampleMod.countInInventory(player, FogTitanLoot::isFogSac);
    }

    public static void consumeFogSacFromInventory(class_3222 player, int amount) {
        ExampleMod.takeFromInventory(player, FogTitanLoot::isFogSac, amount);
    }

    /** Opening the suburb route costs 3 fog sacs. */
    public static boolean unlockSuburbRoute(class_3222 player) {
        if (countFogSacInInventory(player) < 3) return false;
        consumeFogSacFromInventory(player, 3);
        return true;
    }
}
