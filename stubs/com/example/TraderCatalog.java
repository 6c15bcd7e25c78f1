// Stand-in for the base game mod (host): the trader's goods and what each costs.
package com.example;

import java.util.List;
import java.util.Optional;

import net.minecraft.class_1792;
import net.minecraft.class_1802;

public final class TraderCatalog {
    private TraderCatalog() {}

    public record MaterialCost(class_1792 item, String name, int count) { }

    public record Entry(int id, String name, String purchaseKind, int currencyCost,
                        List<MaterialCost> materials, class_1792 goods) { }

    private static final List<Entry> ENTRIES = List.of(
            new Entry(0, "鳕鱼罐头", "currency", 5, List.of(), class_1802.field_8429),
            new Entry(1, "炖肉套餐", "barter", 2, List.of(
                    new MaterialCost(class_1802.field_8567, "马铃薯", 2),
                    new MaterialCost(class_1802.field_8748, "生羊肉", 1),
                    new MaterialCost(class_1802.field_8209, "生鲑鱼", 1),
                    new MaterialCost(class_1802.field_16998, "甜浆果", 1)), class_1802.field_8748),
            new Entry(2, "腐虫肉干", "barter", 0, List.of(new MaterialCost(class_1802.field_8429, "腐虫肉", 2)), class_1802.field_8429),
            new Entry(3, "玫瑰花束", "barter", 0, List.of(new MaterialCost(ExampleMod.FAKE_ROSE, "假玫瑰", 2)), ExampleMod.FAKE_ROSE),
            new Entry(4, "泰坦徽章", "boss", 0, List.of(new MaterialCost(ExampleMod.TITAN_CORE, "泰坦核心", 1)), class_1802.field_8675),
            new Entry(5, "钢制护甲", "barter", 3, List.of(new MaterialCost(class_1802.field_8620, "钢", 2)), class_1802.field_8620));

    public static List<Entry> allEntries() {
        return ENTRIES;
    }

    public static Optional<Entry> findById(int id) {
        return ENTRIES.stream().filter(e -> e.id() == id).findFirst();
    }
}
