/*
 * Lets crafting and building code treat the player's inventory plus the nearest warehouse as one
 * pool. count adds warehouse stock to an inventory count supplied by the caller. consume has the
 * caller deduct the inventory share through an IntConsumer and draws only the shortfall from the
 * warehouse through Warehouse.take. After that it audits, marks sync dirty and reports the
 * warehouse share. Both fall back to inventory-only when Scope is bypassed or the feature is off,
 * and consume also falls back when no warehouse opens. The overloads without a Feature use
 * CRAFTING.
 */
package velteren.warehouse;

import com.example.ExampleMod;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.StringJoiner;
import java.util.function.IntConsumer;

import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

/**
 * 合成/建造处共用的仓库入口：计数（背包 + 最近仓库）与消耗（背包不足部分从仓库补齐）。
 *
 * <p>仓库补不齐或提取数量对不上时，{@link #consume} 抛出 {@link WarehouseShortfallException}，
 * 已抽部分由 {@link Allocator} 回插，调用方必须中止本轮操作。
 */
public final class Hooks {
    private Hooks() { }

    /**
     * 仓库补不齐缺口或提取不一致时抛出——已抽部分已回滚。调用方必须中止本轮操作。
     */
    public static final class WarehouseShortfallException extends IllegalStateException {
        /**
         * Unchecked and a subclass of IllegalStateException, so any catch of IllegalStateException
         * also stops it.
         */
        public WarehouseShortfallException(String message) { super(message); }
    }

    /** 可见数量 = 背包 {@code inventoryCount} + 最近仓库（默认合成开关）。 */
    public static int count(class_3222 player, Matcher matcher, int inventoryCount) {
        return count(player, WarehouseConfig.Feature.CRAFTING, matcher, inventoryCount);
    }

    /** 可见数量 = 背包 {@code inventoryCount} + 最近仓库（按功能开关）；仓库零命中原样返回。 */
    public static int count(class_3222 player, WarehouseConfig.Feature feature, Matcher matcher, int inventoryCount) {
        // On these early returns inventoryCount is returned unchanged, even when it is negative.
        if (Scope.bypassed() || !WarehouseConfig.get().isFeatureEnabled(feature)) return inventoryCount;
        long warehouse = Warehouse.count(player, matcher);
        if (warehouse <= 0) return inventoryCount;
        // Negative inventory counts as 0 once the warehouse has stock. The sum is capped:
        // 2,000,000,000 plus 500,000,000 gives Integer.MAX_VALUE.
        return Allocator.clampInt(Allocator.saturatingAdd(Math.max(0, inventoryCount), warehouse));
    }

    /** 真实消耗：将所需量减去背包量后从仓库补齐；补不齐时抛出 {@link WarehouseShortfallException}。 */
    public static void consume(class_3222 player, Matcher matcher, int amount, int inventoryCount,
                               IntConsumer consumeInventory, IntConsumer recordWarehouse) {
        consume(player, WarehouseConfig.Feature.CRAFTING, matcher, amount, inventoryCount, consumeInventory, recordWarehouse);
    }

    /** 真实消耗（按功能开关）：将所需量减去背包量后从仓库补齐；补不齐时抛出 {@link WarehouseShortfallException}。 */
    public static void consume(class_3222 player, WarehouseConfig.Feature feature, Matcher matcher, int amount,
                               int inventoryCount, IntConsumer consumeInventory, IntConsumer recordWarehouse) {
        // Every short path hands the whole amount to consumeInventory, including zero or negative
        // amounts as they stand.
        if (amount <= 0 || Scope.bypassed() || !WarehouseConfig.get().isFeatureEnabled(feature)
            || inventoryCount >= amount) {
            consumeInventory.accept(amount);
            return;
        }
        Warehouse.Ctx ctx = Warehouse.open(player);
        if (ctx == null) {
            // 无可用仓库时退化为背包扣除。
            consumeInventory.accept(amount);
            return;
        }

        int fromInventory = Math.max(0, inventoryCount);
        // Example: amount 10 and inventoryCount 4 give fromInventory 4 and need 6. With
        // inventoryCount -3, fromInventory is 0 and need is 10.
        long need = (long) amount - fromInventory;

        // The warehouse is debited before the inventory, so when take fails nothing has been taken
        // from the inventory.
        Allocator.Result<ItemResource> result = Warehouse.take(ctx, matcher, need);
        switch (result.status()) {
            case OK -> {
                // 仓库已扣除；审计、标记同步脏位、记录仓库用量，再扣背包部分。
                audit(player, matcher, fromInventory, result);
                WarehouseSync.markDirty();
                // recordWarehouse may be null and gets the warehouse share, e.g. 6 in the example
                // above. consumeInventory has no null check.
                if (recordWarehouse != null) recordWarehouse.accept(Allocator.clampInt(need));
                // Only the fromInventory part reaches consumeInventory here, and only after the
                // warehouse debit succeeded.
                if (fromInventory > 0) consumeInventory.accept(fromInventory);
            }
            case INSUFFICIENT -> {
                // 计数与扣除不一致——未提取任何物品即中止。
                DWarehouse.LOGGER.error("[dwh] 扣除不足（计数与扣除不一致）：player={} {} 需要={} 背包={} —— 已中止，未动任何物品",
                    player.method_7334().getName(), matcher.describe(), amount, fromInventory);
                // The planning pass found less than need, although count may have shown enough
                // earlier.
                throw new WarehouseShortfallException("仓库库存不足以补齐缺口: " + matcher.describe());
            }
            case INCONSISTENT -> {
                // 已抽部分已由 Allocator 回插；不记录仓库用量、不扣背包。
                DWarehouse.LOGGER.error("[dwh] 仓库提取过程中数量对不上：player={} {} 缺口={} 无法回插={} —— 已回滚并中止",
                    player.method_7334().getName(), matcher.describe(), need, result.unrecoverable());
                throw new WarehouseShortfallException("仓库提取失败并已回滚: " + matcher.describe());
            }
        }
    }

    // ---- 审计：auditLog 开启时记录每次从仓库取出的物品 ----

    private static void audit(class_3222 player, Matcher matcher, int fromInventory,
                              Allocator.Result<ItemResource> result) {
        // When auditLog is off, nothing is built or logged.
        if (!WarehouseConfig.get().auditLog) return;
        var items = new StringJoiner(", ");
        long total = 0;
        for (Allocator.Held<ItemResource> held : result.taken()) {
            items.add(Warehouse.describe(held.key()) + " x" + held.amount());
            // On OK the allocator's taken amounts equal its plan, so total equals need.
            total = Allocator.saturatingAdd(total, held.amount());
        }
        DWarehouse.LOGGER.info("[dwh] 审计 player={}({}) {} 背包={} 仓库={} [{}]",
            player.method_7334().getName(), player.method_5667(), matcher.describe(), fromInventory, total, items);
    }

    /**
     * 统计背包中指定物品的数量，排除金属货币物品。
     */
    public static int countNonCurrencyInventory(class_3222 player, class_1792 item) {
        // A null player or item gives 0.
        if (player == null || item == null) return 0;
        class_1661 inv = player.method_31548();
        int sum = 0;
        for (int i = 0; i < inv.method_5439(); i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7960() || !stack.method_31574(item)) continue;
            // The currency check applies only to stacks that already match the item; excluded
            // stacks add nothing.
            if (ExampleMod.isMetalCurrencyItem(stack)) continue;
            sum += stack.method_7947();
        }
        return sum;
    }
}
