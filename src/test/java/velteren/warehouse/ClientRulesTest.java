/*
 * Tests the client cache's rule for adding synced warehouse counts, then the config screen's save
 * in three situations: no player joined, an OP whose client has the mod, and a read-only guest.
 * The offline save writes the local file, the OP's save reaches the server, and the guest's
 * changes nothing.
 */
package velteren.warehouse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import velteren.warehouse.client.ClientAddonConfig;
import velteren.warehouse.client.ClientWarehouseCache;
import velteren.warehouse.client.VelteRenConfigScreen;
import velteren.warehouse.net.WarehouseCountsPayload;

import java.nio.file.Files;
import java.util.Map;

import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** The rules the client jobs rest on: adding cached counts, and the screen's three ways to save. */
class ClientRulesTest extends GameTest {
    @Test
    void addToAddsOnlyAPositiveCachedCountToANamedEntry() {
        ClientWarehouseCache.set(new WarehouseCountsPayload(true, Map.of("铁", 5, "零", 0, "满", Integer.MAX_VALUE)));
        // 2 + 5 = 7; a blank name, a missing name or a cached 0 leave the 2 as it was.
        assertEquals(7, ClientWarehouseCache.addTo(2, "铁"));
        assertEquals(2, ClientWarehouseCache.addTo(2, " "));
        assertEquals(2, ClientWarehouseCache.addTo(2, "无"));
        assertEquals(2, ClientWarehouseCache.addTo(2, "零"));
        // A negative base counts as 0 when something is added, giving 5, but comes back unchanged
        // when nothing is.
        assertEquals(5, ClientWarehouseCache.addTo(-3, "铁"));
        assertEquals(-3, ClientWarehouseCache.addTo(-3, "无"));
        // 10 + Integer.MAX_VALUE saturates at Integer.MAX_VALUE instead of wrapping.
        assertEquals(Integer.MAX_VALUE, ClientWarehouseCache.addTo(10, "满"));
        ClientAddonConfig.get().clientWarehouseDisplay = false;
        try {
            assertEquals(2, ClientWarehouseCache.addTo(2, "铁"));
        } finally {
            ClientAddonConfig.get().clientWarehouseDisplay = true;
            // The cache and the flag are shared by the whole client, so both are reset for later
            // tests.
            ClientWarehouseCache.clear();
        }
    }

    /** Turns the master switch off on a new screen and saves. */
    void switchOffAndSave() {
        client.method_1507(new VelteRenConfigScreen(null));
        // The first click toggles the master switch row and the second presses save, in the 854 ×
        // 480 layout.
        client.field_1755.method_25402(300, 164, 0);
        client.field_1755.method_25402(420, 380, 0);
    }

    @Test
    void offlineSaveWritesTheLocalConfig() throws Exception {
        switchOffAndSave();
        // With no server joined, saving closes the screen and writes straight to the local config
        // file.
        assertNull(client.field_1755);
        assertTrue(Files.readString(WarehouseConfig.configPath()).contains("\"enabled\": false"));
    }

    @Test
    void anOpsSaveUpdatesTheServer() {
        class_3222 op = join();
        switchOffAndSave();
        // One tick lets the server handle the update the client sent.
        tick(1);
        assertFalse(WarehouseConfig.get().enabled);
        assertEquals("[尘土哀歌] 开关配置已保存并应用\n[dwh] 已保存并应用服务端功能开关（已热同步全服）。", chat(op));
    }

    @Test
    void aReadOnlySaveChangesNothing() throws Exception {
        class_3222 guest = join("Guest", 0, true);
        // The file is read before saving so the test can show it is unchanged afterwards.
        String saved = Files.readString(WarehouseConfig.configPath());
        switchOffAndSave();
        tick(1);
        assertTrue(WarehouseConfig.get().enabled);
        assertEquals(saved, Files.readString(WarehouseConfig.configPath()));
        assertEquals("[尘土哀歌] 当前为只读查看模式（需 OP 权限修改）", chat(guest));
    }
}
