/*
 * Stores the last warehouse totals received from the server and merges them into client-side item
 * counts. set and clear swap in whole maps, so a reader sees either the old map or the new one,
 * never a half-filled one. addTo is the read path: it adds a display name's total to a given
 * count.
 */
package velteren.warehouse.client;

import velteren.warehouse.Allocator;
import velteren.warehouse.net.WarehouseCountsPayload;

import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * 客户端仓储盘点缓存（服务端周期下发，相同内容不重发）。
 *
 * <p>
 * 由客户端网络线程写入、主线程读取，这里用不可变 Map + volatile 引用就足够。
 */
public final class ClientWarehouseCache {
    private ClientWarehouseCache() {}

    /** 当前盘点快照；不可变 Map，由 volatile 引用换入换出。 */
    private static volatile Map<String, Integer> counts = Map.of();
    /**
     * 服务端仓储是否可用。
     * <p>
     * 只在收包时由 {@link #set} 写入，与 counts 一样走 volatile。
     */
    private static volatile boolean available = false;

    /** 收包时写入：不可用时清掉 counts. */
    public static void set(WarehouseCountsPayload payload) {
        available = payload.available();
        // The copy is immutable and detached from the payload; when the server reports
        // unavailable, the map is emptied, so count returns 0 for every name.
        counts = payload.available() ? Map.copyOf(payload.counts()) : Map.of();
    }

    /** 断线时调用：回到"未收包"状态——available=false + counts 空. */
    public static void clear() {
        available = false;
        counts = Map.of();
    }

    /** 服务端仓储当前是否可用. */
    public static boolean isAvailable() {
        return available;
    }

    /** 盘点中的条目数. */
    public static int entryCount() {
        return counts.size();
    }

    /** 显示名对应总量；不在表中为 0. */
    public static int count(String displayName) {
        return counts.getOrDefault(displayName, 0);
    }

    /** 把仓储总量加到原数量上；开关关、名为空或仓储无此物时返回 prepared。 */
    public static int addTo(int prepared, @Nullable String displayName) {
        if (!ClientAddonConfig.get().clientWarehouseDisplay
                || displayName == null
                || displayName.isBlank()) {
            return prepared;
        }
        // A negative input counts as 0 in the sum: prepared -3 with a total of 10 gives 10. When
        // there is no total, the original -3 is returned unchanged.
        int base = Math.max(0, prepared);
        int shown = count(displayName);
        if (shown <= 0) return prepared;
        // For example, prepared 5 and a warehouse total of 12 give 17; the sum passes through
        // Allocator's saturating add and is then clamped to int.
        return Allocator.clampInt(Allocator.saturatingAdd(base, shown));
    }
}
