// Stand-in for the base game mod (host): builds a stat chip's tooltip lines, as an unmodifiable list.
package com.example.client.tip;

import java.util.List;

import net.minecraft.class_1799;
import net.minecraft.class_5684;

public final class StatChipTooltipSupport {
    private StatChipTooltipSupport() {}

    public static List<class_5684> tryBuildComponents(class_1799 stack) {
        return List.of(new class_5684() { });
    }
}
