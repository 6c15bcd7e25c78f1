// Stand-in for the base game mod (host): its main class. It registers the mod's own items and
// commands, sets the shelter up at server start, and holds the per-player career state and the
// inventory counts and consumes that the warehouse mod wraps.
package com.example;

import com.example.careerpath.CareerPathCraftMaster;
import com.example.shelter.craft.CookingStationIngredients;
import com.example.weaponmastery.WeaponMasteryNetworking;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.common.grid.AbstractGridBlockEntity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

public class ExampleMod implements ModInitializer {
    public static final class_1792 FOG_SAC = register("fog_sac", "迷雾囊");
    public static final class_1792 FAKE_ROSE = register("fake_rose", "假玫瑰");
    public static final class_1792 TITAN_CORE = register("titan_core", "泰坦核心");
    public static final class_1792 STEEL_INGOT = register("steel_ingot", "钢");
    public static final class_5321<class_1937> SHELTER_WORLD = new class_5321<>(class_2960.method_60655("velteren", "shelter"));

    private static class_5321<class_1937> activeShelterWorldKey;
    private static boolean shelterSchematicReady;
    private static class_2338 activeShelterWorkbenchPosA;
    private static class_2338 activeShelterCookingFurnacePosA;
    private static final Set<UUID> CAREERS = new HashSet<>();
    private static final Set<UUID> NOTEBOOKS = new HashSet<>();

    @Override
    public void onInitialize() {
        ServerLifecycleEvents.SERVER_STARTING.register(ExampleMod::setUpShelter);
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            dispatcher.register(class_2170.method_9247("zz").executes(ctx -> {
                WeaponMasteryNetworking.openForPlayer(ctx.getSource().method_9207(), "职业");
                return 1;
            }));
            dispatcher.register(class_2170.method_9247("velteren_choose")
                    .then(class_2170.method_9244("career", StringArgumentType.word()).executes(ctx -> {
                        CAREERS.add(ctx.getSource().method_9207().method_5667());
                        return 1;
                    })));
            dispatcher.register(class_2170.method_9247("velteren_unlock_suburb_route").executes(ctx ->
                    reply(ctx.getSource().method_9207(), FogTitanLoot.unlockSuburbRoute(ctx.getSource().method_9207()))));
            dispatcher.register(class_2170.method_9247("velteren_shelter_north_passage_expand").executes(ctx ->
                    reply(ctx.getSource().method_9207(), ShelterRenovation.renovate(ctx.getSource().method_9207(), "北侧通道扩建"))));
            dispatcher.register(class_2170.method_9247("velteren_upgrade").executes(ctx ->
                    reply(ctx.getSource().method_9207(), CareerPathCraftMaster.craftBlueprint(ctx.getSource().method_9207()))));
            // Debug commands of the base mod.
            dispatcher.register(class_2170.method_9247("velteren_give_money").requires(source -> source.method_9259(2))
                    .then(class_2170.method_9244("n", IntegerArgumentType.integer(1)).executes(ctx -> {
                        give(ctx.getSource().method_9207(), createMetalCurrency(IntegerArgumentType.getInteger(ctx, "n")));
                        return 1;
                    })));
            dispatcher.register(class_2170.method_9247("velteren_give_fog")
                    .then(class_2170.method_9244("n", IntegerArgumentType.integer(1)).executes(ctx -> {
                        give(ctx.getSource().method_9207(), new class_1799(FOG_SAC, IntegerArgumentType.getInteger(ctx, "n")));
                        return 1;
                    })));
        });
    }

    /** The shelter of a new game: its world, a ready schematic, stations and a powered grid on a network. */
    private static void setUpShelter(MinecraftServer server) {
        class_3218 shelter = server.method_3847(SHELTER_WORLD);
        activeShelterWorldKey = SHELTER_WORLD;
        shelterSchematicReady = true;
        activeShelterWorkbenchPosA = new class_2338(4, 64, 8);
        activeShelterCookingFurnacePosA = new class_2338(12, 64, 8);
        class_2338 terminal = new class_2338(8, 64, 8);
        ShelterStorageNameMarkers.setActiveTerminalPos(terminal);
        BuildBaseStorageNameMarkers.setActiveTerminalPos(null);
        shelter.setChunkLoaded(terminal, true);
        shelter.setBlockEntity(terminal, new AbstractGridBlockEntity(new Network()));
        server.setSpawn(shelter, new class_2338(8, 64, 4));
        CAREERS.clear();
        NOTEBOOKS.clear();
    }

    private static class_1792 register(String path, String description) {
        return class_7923.field_41178.method_10226(class_2960.method_60655("velteren", path), description);
    }

    private static int reply(class_3222 player, boolean done) {
        player.method_43496(class_2561.method_43470(done ? "完成" : "材料不足"));
        return done ? 1 : 0;
    }

    // ---- shelter and career state ----

    public static class_5321<class_1937> getActiveShelterWorldKey() {
        return activeShelterWorldKey;
    }

    public static boolean hasActiveShelter() {
        return activeShelterWorldKey != null;
    }

    public static boolean isShelterSchematicReady() {
        return shelterSchematicReady;
    }

    public static boolean isShelterWorld(class_3218 level) {
        return level != null && level.method_27983().equals(activeShelterWorldKey);
    }

    public static boolean hasChosenCareer(class_3222 player) {
        return CAREERS.contains(player.method_5667());
    }

    public static boolean isSkillNotebookUnlocked(class_3222 player) {
        return NOTEBOOKS.contains(player.method_5667());
    }

    public static void unlockSkillNotebook(class_3222 player) {
        NOTEBOOKS.add(player.method_5667());
    }

    // ---- items ----

    public static boolean isMetalCurrencyItem(class_1799 stack) {
        class_2561 name = stack.method_57824(class_9334.field_49631);
        return !stack.method_7960() && stack.method_31574(class_1802.field_8675) && name != null
                && "金属货币".equals(name.getString());
    }

    /** The stack is that item and shows that name (its custom name, else the item's). */
    public static boolean matchesNamedItem(class_1799 stack, class_1792 item, String displayName) {
        return !stack.method_7960() && stack.method_31574(item) && stack.method_7964().getString().equals(displayName);
    }

    private static class_1799 createMetalCurrency(int count) {
        return named(class_1802.field_8675, count, "金属货币");
    }

    public static class_1799 named(class_1792 item, int count, String name) {
        class_1799 stack = new class_1799(item, count);
        stack.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        return stack;
    }

    private static boolean isShelterFakeRoseItem(class_1799 stack) {
        return stack.method_31574(FAKE_ROSE);
    }

    private static boolean isBossExclusiveDropItem(class_1799 stack) {
        return stack.method_31574(TITAN_CORE);
    }

    // ---- inventory counts and consumes ----

    public static int countInInventory(class_1657 player, Predicate<class_1799> test) {
        class_1661 inventory = player.method_31548();
        int sum = 0;
        for (int i = 0; i < inventory.method_5439(); i++) {
            class_1799 stack = inventory.method_5438(i);
            if (!stack.method_7960() && test.test(stack)) sum += stack.method_7947();
        }
        return sum;
    }

    /** Takes up to {@code amount} items that pass the test, slot by slot. */
    public static void takeFromInventory(class_1657 player, Predicate<class_1799> test, int amount) {
        class_1661 inventory = player.method_31548();
        for (int i = 0; i < inventory.method_5439() && amount > 0; i++) {
            class_1799 stack = inventory.method_5438(i);
            if (stack.method_7960() || !test.test(stack)) continue;
            int taken = Math.min(amount, stack.method_7947());
            stack.method_7939(stack.method_7947() - taken);
            amount -= taken;
        }
    }

    public static void give(class_3222 player, class_1799 stack) {
        player.method_31548().method_7394(stack);
    }

    private static int countPlayerNamedItem(class_3222 player, class_1792 item, String displayName) {
        return countInInventory(player, s -> matchesNamedItem(s, item, displayName));
    }

    private static void consumePlayerNamedItem(class_3222 player, class_1792 item, String displayName, int amount) {
        takeFromInventory(player, s -> matchesNamedItem(s, item, displayName), amount);
    }

    private static int countPlayerMetalCurrency(class_3222 player) {
        return countInInventory(player, ExampleMod::isMetalCurrencyItem);
    }

    private static void consumePlayerMetalCurrency(class_3222 player, int amount) {
        takeFromInventory(player, ExampleMod::isMetalCurrencyItem, amount);
    }

    private static int countPlayerPotatoAny(class_3222 player) {
        return countInInventory(player, s -> s.method_31574(class_1802.field_8567));
    }

    private static void consumePlayerPotatoAny(class_3222 player, int amount) {
        takeFromInventory(player, s -> s.method_31574(class_1802.field_8567), amount);
    }

    private static int countPlayerMuttonAny(class_3222 player) {
        return countInInventory(player, s -> s.method_31574(class_1802.field_8748));
    }

    private static void consumePlayerMuttonAny(class_3222 player, int amount) {
        takeFromInventory(player, s -> s.method_31574(class_1802.field_8748), amount);
    }

    private static int countPlayerSalmonAny(class_3222 player) {
        return countInInventory(player, s -> s.method_31574(class_1802.field_8209));
    }

    private static void consumePlayerSalmonAny(class_3222 player, int amount) {
        takeFromInventory(player, s -> s.method_31574(class_1802.field_8209), amount);
    }

    private static int countPlayerSweetBerriesAny(class_3222 player) {
        return countInInventory(player, s -> s.method_31574(class_1802.field_16998));
    }

    private static void consumePlayerSweetBerriesAny(class_3222 player, int amount) {
        takeFromInventory(player, s -> s.method_31574(class_1802.field_16998), amount);
    }

    private static int countPlayerRotWormMeatAny(class_3222 player) {
        return countPlayerNamedItem(player, class_1802.field_8429, "腐虫肉");
    }

    private static void consumePlayerRotWormMeatAny(class_3222 player, int amount) {
        consumePlayerNamedItem(player, class_1802.field_8429, "腐虫肉", amount);
    }

    private static int countPlayerShelterFakeRoses(class_3222 player) {
        return countInInventory(player, ExampleMod::isShelterFakeRoseItem);
    }

    private static void consumePlayerShelterFakeRoses(class_3222 player, int amount) {
        takeFromInventory(player, ExampleMod::isShelterFakeRoseItem, amount);
    }

    private static int countPlayerBossExclusiveDrop(class_3222 player) {
        return countInInventory(player, ExampleMod::isBossExclusiveDropItem);
    }

    private static boolean consumeOneBossExclusiveDrop(class_3222 player) {
        if (countInInventory(player, ExampleMod::isBossExclusiveDropItem) < 1) return false;
        takeFromInventory(player, ExampleMod::isBossExclusiveDropItem, 1);
        return true;
    }

    // ---- flows that pay with those ----

    /** Crafts at the shelter's workbench (3 「铁」 for a dagger) or cooking station (2 「土豆」). */
    private static boolean handleShelterCraftingWorkbenchInteraction(class_3222 player, class_1268 hand,
                                                                     class_2338 pos, boolean cooking) {
        if (cooking) {
            if (!pos.equals(activeShelterCookingFurnacePosA)
                    || CookingStationIngredients.count(player, "土豆") < 2) return false;
            CookingStationIngredients.consume(player, "土豆", 2);
            give(player, named(class_1802.field_8567, 1, "烤土豆"));
            return true;
        }
        if (!pos.equals(activeShelterWorkbenchPosA) || countPlayerNamedItem(player, class_1802.field_8620, "铁") < 3) {
            return false;
        }
        consumePlayerNamedItem(player, class_1802.field_8620, "铁", 3);
        give(player, named(class_1802.field_8620, 1, "铁皮匕首"));
        return true;
    }

    /** Buys {@code quantity} of an entry: null when bought, else what is missing. */
    private static String tryPurchaseTraderEntry(class_3222 player, TraderCatalog.Entry entry, int quantity) {
        int cost = entry.currencyCost() * quantity;
        if (countPlayerMetalCurrency(player) < cost) return "金属货币不足";
        for (TraderCatalog.MaterialCost m : entry.materials()) {
            if (countMaterial(player, m) < m.count() * quantity) return m.name() + "不足";
        }
        if (cost > 0) consumePlayerMetalCurrency(player, cost);
        for (TraderCatalog.MaterialCost m : entry.materials()) consumeMaterial(player, m, m.count() * quantity);
        give(player, named(entry.goods(), quantity, entry.name()));
        return null;
    }

    private static int countMaterial(class_3222 player, TraderCatalog.MaterialCost m) {
        if (m.item() == class_1802.field_8567) return countPlayerPotatoAny(player);
        if (m.item() == class_1802.field_8748) return countPlayerMuttonAny(player);
        if (m.item() == class_1802.field_8209) return countPlayerSalmonAny(player);
        if (m.item() == class_1802.field_16998) return countPlayerSweetBerriesAny(player);
        if (m.item() == class_1802.field_8429) return countPlayerRotWormMeatAny(player);
        if (m.item() == FAKE_ROSE) return countPlayerShelterFakeRoses(player);
        if (m.item() == TITAN_CORE) return countPlayerBossExclusiveDrop(player);
        return countPlayerNamedItem(player, m.item(), m.name());
    }

    private static void consumeMaterial(class_3222 player, TraderCatalog.MaterialCost m, int amount) {
        if (m.item() == class_1802.field_8567) consumePlayerPotatoAny(player, amount);
        else if (m.item() == class_1802.field_8748) consumePlayerMuttonAny(player, amount);
        else if (m.item() == class_1802.field_8209) consumePlayerSalmonAny(player, amount);
        else if (m.item() == class_1802.field_16998) consumePlayerSweetBerriesAny(player, amount);
        else if (m.item() == class_1802.field_8429) consumePlayerRotWormMeatAny(player, amount);
        else if (m.item() == FAKE_ROSE) consumePlayerShelterFakeRoses(player, amount);
        else if (m.item() == TITAN_CORE) for (int i = 0; i < amount; i++) consumeOneBossExclusiveDrop(player);
        else consumePlayerNamedItem(player, m.item(), m.name(), amount);
    }

    /** Gives a new career the starter items it lacks: 4 potatoes and 10 金属货币. */
    private static void ensureCareerStarterConsumables(class_3222 player) {
        int potatoes = countPlayerPotatoAny(player);
        if (potatoes < 4) give(player, new class_1799(class_1802.field_8567, 4 - potatoes));
        int coins = countPlayerMetalCurrency(player);
        if (coins < 10) give(player, createMetalCurrency(10 - coins));
    }
}
