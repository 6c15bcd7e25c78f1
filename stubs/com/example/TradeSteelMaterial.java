// Stand-in for the base game mod (host): what counts as steel (an iron or steel ingot that shows
// the name 「钢」).
package com.example;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

public final class TradeSteelMaterial {
    private TradeSteelMaterial() {}

    public static boolean isSteelItem(class_1792 item) {
        return item == class_1802.field_8620 || item == ExampleMod.STEEL_INGOT;
    }

    public static boolean isSteel(class_1799 stack) {
        return !stack.method_7960() && isSteelItem(stack.method_7909()) && "钢".equals(stack.method_7964().getString());
    }
}
