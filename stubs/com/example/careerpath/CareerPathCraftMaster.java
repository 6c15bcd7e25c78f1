// Stand-in for the base game mod (host): the career crafting master. It crafts blueprint weapons
// from named materials and tallies the named materials that crafts took from elsewhere.
package com.example.careerpath;

import com.example.ExampleMod;
import com.example.NamedMaterialAccess;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_3222;

public final class CareerPathCraftMaster {
    private CareerPathCraftMaster() {}

    /** Named materials taken, by {@code item「name」}. */
    public static final Map<String, Integer> RECORDED = new HashMap<>();

    public static void recordNamed(class_1792 item, String displayName, int amount) {
        RECORDED.merge(item + "「" + displayName + "」", amount, Integer::sum);
    }

    /** A steel blade takes 2 「钢」 iron ingots. */
    public static boolean craftBlueprint(class_3222 player) {
        if (NamedMaterialAccess.count(player, class_1802.field_8620, "钢") < 2
                || !NamedMaterialAccess.consume(player, class_1802.field_8620, "钢", 2)) {
            return false;
        }
        ExampleMod.give(player, ExampleMod.named(class_1802.field_8620, 1, "钢刃"));
        return true;
    }
}
