/*
 * Checks what starting the server does to the config file, what a joining modded client receives,
 * and the count probe that adds the inventory to the warehouse.
 */
package velteren.warehouse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import velteren.warehouse.client.ClientConfigState;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** The mod as the loader starts it: metadata read, mixins applied, entrypoints called. */
class StartTest extends GameTest {
    @Test
    void serverStartWritesTheConfigWithValuesNormalized() throws Exception {
        Path config = gameDir.resolve("config/velteren_warehouse.json");
        assertTrue(Files.isRegularFile(config));
        // The server is stopped before editing so the restart reads the new file.
        server.stop();
        Files.writeString(config, "{\"syncIntervalTicks\": 0, \"auditLog\": false}");
        server.start();
        // An interval of 0 is raised to 5 and written back, while auditLog false from the file is
        // kept.
        assertEquals(5, WarehouseConfig.get().syncIntervalTicks);
        assertTrue(Files.readString(config).contains("\"syncIntervalTicks\": 5"));
        assertTrue(Files.readString(config).contains("\"auditLog\": false"));
    }

    @Test
    void aJoiningClientHoldsTheServersConfigSnapshot() {
        join();
        assertTrue(ClientConfigState.getServerSync().canEditServer());
        assertTrue(ClientConfigState.getServerSync().warehouseSummary().startsWith("当前可用"));
    }

    @Test
    void probeCountShowsInventoryBesideInventoryPlusWarehouse() {
        class_3222 player = join();
        give(player, currency(3));
        store(currency(1), 4);
        run(player, "dwh probe count currency");
        // 3 carried plus 4 stored gives the total of 7.
        assertEquals("[dwh] 金属货币：背包=3 合计(背包+仓库)=7", chat(player));
    }
}
