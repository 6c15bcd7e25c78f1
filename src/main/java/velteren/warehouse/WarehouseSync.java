/*
 * Decides on each server tick whether to push per-player warehouse totals to clients, and sends
 * only totals that differ from what that player last received. tick runs when the tick counter
 * hits a multiple of the configured interval, or when markDirty has flagged a change. It opens
 * each player's warehouse, builds one snapshot per storage root, and compares the result against
 * LAST_SENT. snapshot walks the stored items, files each amount under the item's name plus any
 * extra category names, and keeps the MAX_ENTRIES largest totals. onLeave and reset drop cached
 * entries, so the next comparison always sends.
 */
package velteren.warehouse;

import com.example.ExampleMod;
import com.example.TradeSteelMaterial;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import velteren.warehouse.net.WarehouseCountsPayload;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

/**
 * 仓储库存的"周期 + 变更感知"下发调度器（服务端）。
 *
 * <p>节拍分两路：
 * <ul>
 *   <li><b>周期</b>：每 {@link WarehouseConfig#syncIntervalTicks} 个 tick 一次比对，
 *       与上次下发相同就不发包；</li>
 *   <li><b>变更感知</b>：{@link #markDirty()} 置脏，下个 tick 立即盘点并发送变化的盘点。</li>
 * </ul>
 * {@link Warehouse#open} 返回 null 时下发 {@link WarehouseCountsPayload#UNAVAILABLE}。</p>
 */
public final class WarehouseSync {

    private WarehouseSync() {}

    /** 变更脏标：由 {@link #markDirty()} 置位，下一轮盘点时清除。 */
    private static volatile boolean dirty = false;

    /**
     * 标记下一 tick 立即重盘点.
     *
     * <p>不直接广播包——下一 tick {@link #tick} 会跑盘点比对、真正变了才发。</p>
     */
    public static void markDirty() {
        // Because tick clears the flag before it scans, a change flagged while a scan is running
        // still triggers another scan on the following tick.
        dirty = true;
    }

    /** 玩家 UUID → 上次下发的盘点。 */
    private static final Map<UUID, WarehouseCountsPayload> LAST_SENT = new ConcurrentHashMap<>();

    /** 在玩家断开连接后清除其下发缓存项. */
    public static void onLeave(class_3222 player) {
        // With the entry gone, a reconnecting player with the same UUID compares against null and
        // receives the totals again.
        LAST_SENT.remove(player.method_5667());
    }

    /** 清空下发缓存与脏标. */
    public static void reset() {
        LAST_SENT.clear();
        dirty = false;
    }

    /** 每服务端 tick 调用：到点或脏标就比对并把变化的盘点下发给具备收包能力的玩家. */
    public static void tick(MinecraftServer server) {
        // With an interval of 20, a scan is due when the value from method_3780 is 0, 20, 40 and
        // so on; between those ticks only the dirty flag can start a scan.
        boolean due = server.method_3780() % WarehouseConfig.get().syncIntervalTicks == 0;
        if (!due && !dirty) return;
        // Cleared before the loop, not after, so a markDirty call arriving mid-scan is not lost.
        dirty = false;

        // 同一轮内每个存储根只盘点一次，共享同一根的玩家复用结果
        IdentityHashMap<StorageNetworkComponent, WarehouseCountsPayload> snapshots = new IdentityHashMap<>();
        for (class_3222 player : server.method_3760().method_14571()) {
            // Dropping the entry means that once this client can receive the payload, the next
            // scan sends it the current totals instead of skipping them as unchanged.
            if (!ServerPlayNetworking.canSend(player, WarehouseCountsPayload.TYPE)) {
                // 客户端不能收包：清缓存，不发包
                LAST_SENT.remove(player.method_5667());
                continue;
            }
            Warehouse.Ctx ctx = Warehouse.open(player);
            // The cache is keyed by object identity, so players on the same root object share one
            // scan, while two distinct root objects are scanned separately even if they are equal.
            WarehouseCountsPayload next = ctx == null
                    ? WarehouseCountsPayload.UNAVAILABLE
                    : snapshots.computeIfAbsent(ctx.root(), r -> snapshot(ctx));
            // 与上次下发相同 → 不发
            if (!next.equals(LAST_SENT.get(player.method_5667()))) {
                // The payload is recorded only after it is sent, so a player with no entry (get
                // returns null) or a different entry always receives it.
                ServerPlayNetworking.send(player, next);
                LAST_SENT.put(player.method_5667(), next);
            }
        }
    }

    /**
     * 扫描一次仓储库存并汇总成"名称 → 总量"（总量饱和到 int，条目数最多 1024，名称长度最多 64）.
     *
     * <p>每个物品的数量会累加到它匹配的所有名称上。</p>
     */
    static WarehouseCountsPayload snapshot(Warehouse.Ctx ctx) {
        // 累计可能超出 int 上限，先用 long 饱和累加，输出时再裁到 int.
        Map<String, Long> sums = new HashMap<>();
        Set<String> keys = new LinkedHashSet<>();
        // Non-item resources and zero or negative amounts contribute nothing.
        for (ResourceAmount ra : ctx.root().getAll()) {
            if (!(ra.resource() instanceof ItemResource ir) || ra.amount() <= 0L) continue;
            // The set is reused for each resource, so it must be emptied first; being a set, a
            // name matched twice for one item still adds that item's amount only once.
            keys.clear();
            // The one-item stack is only a probe for name and type checks; the amount summed
            // always comes from ra.amount().
            class_1799 probe = ir.toItemStack(1L);
            class_2561 customName = probe.method_57824(class_9334.field_49631);
            // A custom name replaces the item's default name as the key; it does not add to it.
            if (customName != null) {
                keys.add(customName.getString());
            } else {
                keys.add(probe.method_7909().method_7848().getString());
            }
            // These category names get the same amount again; for example, 64 of an item that is
            // both named and metal currency adds 64 to its name and 64 to the currency key.
            if (ExampleMod.isMetalCurrencyItem(probe)) keys.add("金属货币");
            if (TradeSteelMaterial.isSteel(probe)) keys.add("钢");
            // 原版铁锭、铜锭.
            if (probe.method_31574(class_1802.field_8620)
                    && ExampleMod.matchesNamedItem(probe.method_7972(), class_1802.field_8620, "铁")) keys.add("铁");
            if (probe.method_31574(class_1802.field_27022)
                    && ExampleMod.matchesNamedItem(probe.method_7972(), class_1802.field_27022, "铜")) keys.add("铜");
            // 补充烹饪站匹配到的名称.
            CookingStationSupport.collectMatchingNames(probe, keys);
            for (String key : keys) {
                // Names that are empty or longer than the payload allows are skipped, so they
                // never reach the client.
                if (key.isEmpty() || key.length() > WarehouseCountsPayload.MAX_NAME_LENGTH) continue;
                sums.merge(key, ra.amount(), Allocator::saturatingAdd);
            }
        }
        // 按总量降序保留前 1024 条.
        List<Map.Entry<String, Long>> entries = new ArrayList<>(sums.entrySet());
        // Sorted by total, largest first; with 1500 distinct names, the 1024 largest are kept and
        // the rest are dropped.
        entries.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        Map<String, Integer> counts = new HashMap<>();
        for (Map.Entry<String, Long> e : entries) {
            if (counts.size() >= WarehouseCountsPayload.MAX_ENTRIES) break;
            counts.put(e.getKey(), Allocator.clampInt(e.getValue()));
        }
        // A snapshot always reports available; the unavailable case comes only from UNAVAILABLE in
        // tick.
        return new WarehouseCountsPayload(true, counts);
    }
}
