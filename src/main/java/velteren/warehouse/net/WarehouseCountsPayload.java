/*
 * A snapshot of warehouse item counts keyed by name, plus a flag saying whether counts are
 * available. The codec writes the flag, the entry count and then name and count pairs. The reader
 * rejects out-of-range sizes before reading any entries. UNAVAILABLE is an empty, unavailable
 * snapshot.
 */
package velteren.warehouse.net;

import io.netty.handler.codec.DecoderException;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * 仓库物品数量快照。
 *
 * @param available 仓库数量是否可用
 * @param counts    按名称键统计的物品数量
 */
public record WarehouseCountsPayload(
        boolean available,
        Map<String, Integer> counts
) implements class_8710 {

    /**
     * These bounds are enforced on decode: at most 1024 entries and names of at most 64
     * characters.
     */
    public static final int MAX_ENTRIES = 1024;
    public static final int MAX_NAME_LENGTH = 64;

    /** 不可用时的空快照。 */
    public static final WarehouseCountsPayload UNAVAILABLE =
            new WarehouseCountsPayload(false, Map.of());

    public static final class_8710.class_9154<WarehouseCountsPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("velteren_warehouse", "counts"));

    public static final class_9139<class_9129, WarehouseCountsPayload> CODEC =
            class_9139.method_56437((buf, p) -> {
                        buf.method_52964(p.available);
                        // The size is written before the entries so the reader knows how many
                        // pairs follow. Each count is sent as a VarInt.
                        buf.method_10804(p.counts.size());
                        p.counts.forEach((name, count) -> {
                            buf.method_10788(name, MAX_NAME_LENGTH);
                            buf.method_10804(count);
                        });
                    },
                    buf -> {
                        boolean available = buf.readBoolean();
                        int size = buf.method_10816();
                        // The size is checked before any allocation or loop. A negative size or
                        // one like 5000 fails with a DecoderException instead of being read.
                        if (size < 0 || size > MAX_ENTRIES) {
                            throw new DecoderException(
                                    "warehouse counts too large: " + size);
                        }
                        Map<String, Integer> counts = new HashMap<>();
                        for (int i = 0; i < size; i++) {
                            // A duplicate name keeps the last count read, since put overwrites the
                            // earlier one.
                            String key = buf.method_10800(MAX_NAME_LENGTH);
                            int count = buf.method_10816();
                            counts.put(key, count);
                        }
                        return new WarehouseCountsPayload(available, counts);
                    });

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
