/*
 * Encodes and decodes each network payload through its codec and expects it back equal. It checks
 * that a counts payload past its entry limit fails to decode and one with a 65-character name
 * fails to encode, and that config values are clamped into range.
 */
package velteren.warehouse.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import velteren.warehouse.WarehouseConfig;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.util.Map;

import net.minecraft.class_9129;
import net.minecraft.class_9139;

import org.junit.jupiter.api.Test;

class PayloadTest {
    /**
     * Encode and decode share one buffer: encode advances the write index and decode reads from
     * index 0, so decode sees exactly the bytes written.
     */
    private static <T> T roundTrip(class_9139<class_9129, T> codec, T payload) {
        ByteBuf bytes = Unpooled.buffer();
        codec.encode(new class_9129(bytes), payload);
        return codec.decode(new class_9129(bytes));
    }

    @Test
    void payloadsComeBackFromTheirCodecsUnchanged() {
        ConfigFlags flags = new ConfigFlags(true, false, true, false, true, 35, false, true);
        AddonConfigSyncPayload sync = new AddonConfigSyncPayload(flags, true, 3, "当前可用");
        assertEquals(sync, roundTrip(AddonConfigSyncPayload.CODEC, sync));
        assertEquals(new AddonConfigUpdatePayload(flags), roundTrip(AddonConfigUpdatePayload.CODEC, new AddonConfigUpdatePayload(flags)));
        WarehouseCountsPayload counts = new WarehouseCountsPayload(true, Map.of("铁", 5, "钢", 2));
        assertEquals(counts, roundTrip(WarehouseCountsPayload.CODEC, counts));
        assertEquals(OpenConfigScreenPayload.INSTANCE, roundTrip(OpenConfigScreenPayload.CODEC, OpenConfigScreenPayload.INSTANCE));
    }

    @Test
    void countsOverTheLimitsFailToTravel() {
        class_9129 tooMany = new class_9129(Unpooled.buffer());
        // The buffer holds only the flag and an entry count one over MAX_ENTRIES, with no entries
        // after it, so the decoder must reject the count before reading any entry.
        tooMany.method_52964(true).method_10804(WarehouseCountsPayload.MAX_ENTRIES + 1);
        assertThrows(DecoderException.class, () -> WarehouseCountsPayload.CODEC.decode(tooMany));
        WarehouseCountsPayload longName = new WarehouseCountsPayload(true, Map.of("名".repeat(65), 1));
        assertThrows(EncoderException.class, () -> roundTrip(WarehouseCountsPayload.CODEC, longName));
    }

    @Test
    void configValuesAreBroughtIntoRange() {
        // 1000 ticks is cut to 200, empty text falls back to 20, and ConfigFlags lifts 0 to 5.
        // Both the config file and the payload record therefore keep the interval in range.
        assertEquals(200, WarehouseConfig.fromJson("{\"syncIntervalTicks\": 1000}").syncIntervalTicks);
        assertEquals(20, WarehouseConfig.fromJson("").syncIntervalTicks);
        assertEquals(5, new ConfigFlags(true, true, true, true, true, 0, true, true).syncIntervalTicks());
    }
}
