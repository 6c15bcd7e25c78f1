/*
 * Drives the mod's client side in a shared game: opening the config screen by key, by command and
 * from the mod menu, clicking and scrolling its rows, reading warehouse counts synced from the
 * server, and the tooltip list fix. Screens are checked by rendering them and reading the drawn
 * texts by index or content, so the click coordinates and indexes rely on GameTest restoring the
 * window size after each test.
 */
package velteren.warehouse;

import static org.junit.jupiter.api.Assertions.assertDoesNotThrow;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.BuildFacilityCatalog;
import com.example.BuildFacilityNamedStack;
import com.example.client.UpgradeMaterialChips;
import com.example.client.tip.AttachmentCompatibleGunsTooltipSupport;
import com.example.client.tip.StatChipTooltipSupport;
import com.example.client.workstation.WorkstationCraftOrderShell;
import com.terraformersmc.modmenu.api.ModMenuApi;

import velteren.warehouse.client.ClientAddonConfig;
import velteren.warehouse.client.ClientConfigState;
import velteren.warehouse.client.ClientWarehouseCache;
import velteren.warehouse.client.VelteRenConfigScreen;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5684;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

/** Jobs 18 to 22 on the game client. Screen clicks use the layout of an 854 × 480 window. */
class ClientJobsTest extends GameTest {
    /** The texts the open screen draws. */
    List<String> drawn() {
        // Renders with the pointer outside the window and reads only the texts drawn, in order;
        // index 9 is where these tests find the master switch's state.
        class_332 graphics = new class_332();
        client.field_1755.method_25394(graphics, -1, -1, 0);
        return graphics.texts;
    }

    void click(int x, int y) {
        client.field_1755.method_25402(x, y, 0);
    }

    @Test
    void theClientStartsWithItsConfigKeyAndCommandAndForgetsTheServerOnLeaving() {
        // The client config file exists before any player joins, so it is written while the client
        // starts.
        assertTrue(Files.isRegularFile(Path.of(System.getProperty("fabric.gameDir"), "config/velteren_warehouse_client.json")));
        class_3222 player = join();
        // One tick lets the client handle the key press before the screen is checked.
        client.pressKey(297);
        tick(1);
        assertInstanceOf(VelteRenConfigScreen.class, client.field_1755);
        // Clearing the screen first proves that the command below opens it again on its own.
        client.method_1507(null);
        client.method_1562().method_45730("/dwhui");
        tick(1);
        assertInstanceOf(VelteRenConfigScreen.class, client.field_1755);
        store(currency(1), 3);
        // Twenty ticks cover one sync interval, after which the client cache holds the 3 stored.
        tick(20);
        assertEquals(3, ClientWarehouseCache.count("金属货币"));
        server.leave(player);
        // Leaving empties the client cache and drops the server snapshot, so nothing carries over
        // to the next server.
        assertEquals(0, ClientWarehouseCache.entryCount());
        assertNull(ClientConfigState.getServerSync());
    }

    @Test
    void theScreenSwitchesRowsStepsTheIntervalChangesTabsAndScrolls() {
        join();
        client.method_1507(new VelteRenConfigScreen(null));
        click(300, 164);
        assertEquals("已关闭", drawn().get(9));
        click(620, 309);
        assertTrue(drawn().contains("25t"));
        // Each click steps the interval down by 5: 25, 20, 15, 10, 5, and the fifth click stays at
        // 5, so the screen never goes below 5 ticks.
        for (int i = 0; i < 5; i++) click(565, 309);
        assertTrue(drawn().contains("5t"));
        click(500, 134);
        assertTrue(drawn().containsAll(List.of("中途加入自动选职业", "屏蔽遗留调试与作弊指令")));
        click(300, 134);
        // At half size the interval row lies below the visible area until the list is scrolled.
        client.resize(427, 240);
        assertFalse(drawn().contains("库存界面刷新间隔"));
        click(100, 210);
        client.field_1755.method_25401(100, 120, 0, -5);
        assertTrue(drawn().containsAll(List.of("库存界面刷新间隔", "20t")));
    }

    @Test
    void restoreDefaultsResetsTheDraftUnlessReadOnly() {
        join();
        client.method_1507(new VelteRenConfigScreen(null));
        click(300, 164);
        // Restore defaults turns the master switch back on in the draft, which index 9 shows.
        click(280, 380);
        assertEquals("已开启", drawn().get(9));
        server.leave(client.method_1562().player());
        // A guest at permission level 0 gets a read-only screen; restore defaults only posts the
        // refusal and the row keeps its read-only label.
        join("Guest", 0, true);
        client.method_1507(new VelteRenConfigScreen(null));
        click(280, 380);
        assertTrue(drawn().contains("联机普通玩家无权修改服务端配置，需 OP 管理员权限。"));
        assertEquals("开 (只读)", drawn().get(9));
    }

    @Test
    void clientCountsAddTheSyncedWarehouseStockWhileTheDisplayIsOn() {
        class_3222 player = join();
        give(player, new class_1799(class_1802.field_8620, 2));
        give(player, currency(1));
        store(new class_1799(class_1802.field_8620), 5);
        store(currency(1), 3);
        tick(20);
        class_746 local = client.field_1724;
        BuildFacilityCatalog.MaterialLine iron = BuildFacilityCatalog.WATCHTOWER.materials().get(0);
        // 2 carried plus 5 stored gives 7 in each counter; the currency counter gives 1 + 3 = 4.
        assertEquals(7, BuildFacilityCatalog.countOwned(local, iron));
        assertEquals(4, UpgradeMaterialChips.countMetalCurrency(local));
        assertEquals(7, UpgradeMaterialChips.countOwned(local, new BuildFacilityNamedStack(class_1802.field_8620, "", 1)));
        assertEquals(7, new WorkstationCraftOrderShell(local).countByName("铁锭"));
        // With the display off the counters report the inventory alone; the finally block restores
        // the flag because the config object outlives this test.
        ClientAddonConfig.get().clientWarehouseDisplay = false;
        try {
            assertEquals(2, BuildFacilityCatalog.countOwned(local, iron));
        } finally {
            ClientAddonConfig.get().clientWarehouseDisplay = true;
        }
    }

    @Test
    void tooltipBuildersHandBackAListThatTakesMoreLines() {
        class_1799 stack = new class_1799(class_1802.field_8620);
        class_5684 line = new class_5684() { };
        // With the fix on, both builders return lists that accept another line.
        assertDoesNotThrow(() -> StatChipTooltipSupport.tryBuildComponents(stack).add(line));
        assertDoesNotThrow(() -> AttachmentCompatibleGunsTooltipSupport.tryBuildComponents(stack).add(line));
        ClientAddonConfig.get().tooltipShiftCrashFix = false;
        try {
            // With the fix off, the stat chip builder returns a list that refuses additions.
            assertThrows(UnsupportedOperationException.class, () -> StatChipTooltipSupport.tryBuildComponents(stack).add(line));
        } finally {
            ClientAddonConfig.get().tooltipShiftCrashFix = true;
        }
    }

    @Test
    void modMenuBuildsTheConfigScreenOverItsOwnAndClosingReturnsThere() {
        class_437 modMenu = new class_437(class_2561.method_43470("Mods")) { };
        client.method_1507(modMenu);
        // Takes the first registered mod menu entrypoint and builds the screen with the mod list
        // as its parent.
        ModMenuApi api = FabricLoader.getInstance().getEntrypoints("modmenu", ModMenuApi.class).get(0);
        client.method_1507(api.getModConfigScreenFactory().create(modMenu));
        assertInstanceOf(VelteRenConfigScreen.class, client.field_1755);
        // The close button returns to the very parent screen instance.
        click(560, 380);
        assertSame(modMenu, client.field_1755);
    }
}
