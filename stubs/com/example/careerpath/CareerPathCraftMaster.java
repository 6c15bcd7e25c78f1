// Stand-in for the base game mod (host): the career crafting master, which tallies the named
// materials a craft took.
package com.example.careerpath;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1792;

public final class CareerPathCraftMaster {
    private CareerPathCraftMaster() {}

    /** Named materials taken, by {@code item「name」}. */
    public static final Map<String, Integer> RECORDED = new HashMap<>();

    public static void recordNamed(class_1792 item, String displayName, int amount) {
        RECORDED.merge(item + "「" + displayName + "」", amount, Integer::sum);
    }
}
