/*
 * Exercises the warehouse mod's server-side rules in a GameTest world, where store and stored set
 * up and read what the shelter's storage network holds. The Hooks tests pass in the inventory
 * count themselves. They record, in fromInventory and fromWarehouse, the amounts each consume path
 * is told to take, so a test can tell which source paid. The resolve test breaks one check after
 * another to pin down the order in which resolve reports failures. The rest cover the summary
 * synced to the client, the matchers built from facility material lines, the name-keyed counts
 * snapshot and the timed scan that prompts players who missed the career choice.
 */
package velteren.warehouse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.BuildFacilityCatalog;
import com.example.ExampleMod;
import com.example.ShelterStorageNameMarkers;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.common.grid.AbstractGridBlockEntity;
import com.refinedmods.refinedstorage.common.security.BuiltinPermission;

import velteren.warehouse.WarehouseConfig.Feature;
import velteren.warehouse.client.ClientConfigState;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** The rules the server jobs rest on: Hooks, Warehouse.resolve, matchers, the snapshot, the prompt. */
class WarehouseRulesTest extends GameTest {
    /**
     * Amounts handed to the inventory-side consumer of Hooks.consume. JUnit's default per-method
     * lifecycle gives each test a new instance, so both lists start empty.
     */
    final List<Integer> fromInventory = new ArrayList<>();
    final List<Integer> fromWarehouse = new ArrayList<>();

    @Test
    void countAddsTheWarehouseOnlyWithTheFeatureOnAndOutsideScope() {
        class_3222 player = join();
        store(currency(1), 7);
        // 3 is the inventory count handed in; with 7 stored and the currency feature on, the
        // expected total is 3 + 7 = 10.
        assertEquals(10, Hooks.count(player, Feature.CURRENCY, Matcher.currency(), 3));
        // Inside Scope.call the warehouse is not added, so the same call gives back just the 3
        // from the inventory.
        assertEquals(3, Scope.call(() -> Hooks.count(player, Feature.CURRENCY, Matcher.currency(), 3)));
        // No potatoes are stored, so the expected -2 shows that a negative count passed in comes
        // back as it is.
        assertEquals(-2, Hooks.count(player, Matchers.POTATO, -2));
        // Turning off only the currency feature is enough to stop the warehouse from being added.
        WarehouseConfig.get().warehouseCurrency = false;
        assertEquals(3, Hooks.count(player, Feature.CURRENCY, Matcher.currency(), 3));
    }

    @Test
    void consumeLeavesTheWarehouseAloneWhenTheInventoryCoversOrTheFeatureIsOff() {
        class_3222 player = join();
        store(currency(1), 7);
        // The first number is the amount needed and the second the inventory count. 3 needed
        // against 5 held is covered, so the whole 3 goes to the inventory consumer.
        Hooks.consume(player, Feature.CURRENCY, Matcher.currency(), 3, 5, fromInventory::add, fromWarehouse::add);
        WarehouseConfig.get().enabled = false;
        // With the mod disabled, 6 needed against 2 held still goes wholly to the inventory
        // consumer, and storage keeps its 7.
        Hooks.consume(player, Feature.CURRENCY, Matcher.currency(), 6, 2, fromInventory::add, fromWarehouse::add);
        assertEquals(List.of(3, 6), fromInventory);
        assertTrue(fromWarehouse.isEmpty());
        assertEquals(7, stored(currency(1)));
    }

    @Test
    void aShortfallThrowsAndTakesNothing() {
        class_3222 player = join();
        store(currency(1), 2);
        // 1 held plus 2 stored makes only 3 of the 5 needed. Consume therefore throws before
        // either consumer runs, and storage keeps its 2.
        assertThrows(Hooks.WarehouseShortfallException.class, () -> Hooks.consume(player, Feature.CURRENCY,
                Matcher.currency(), 5, 1, fromInventory::add, fromWarehouse::add));
        assertTrue(fromInventory.isEmpty() && fromWarehouse.isEmpty());
        assertEquals(2, stored(currency(1)));
    }

    @Test
    void aStoreThatHandsOutLessThanItPromisedIsRolledBack() {
        class_3222 player = join();
        store(currency(1), 5);
        StorageNetworkComponent real = storage();
        // Wraps the real storage so that an executed extract hands out one fewer than asked, while
        // a simulated one asks for the full amount. Insert is passed straight through so items put
        // back reach the real storage.
        network().setComponent(StorageNetworkComponent.class, new StorageNetworkComponent() {
            @Override public Collection<ResourceAmount> getAll() { return real.getAll(); }

            @Override
            public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
                return real.extract(resource, action == Action.EXECUTE ? amount - 1 : amount, action, actor);
            }

            @Override
            public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
                return real.insert(resource, amount, action, actor);
            }
        });
        // The warehouse must supply 4 − 1 = 3, but an executed extract of 3 yields only 2. The
        // expected 5 stored afterwards means the 2 taken were put back, and neither consumer ran.
        assertThrows(Hooks.WarehouseShortfallException.class, () -> Hooks.consume(player, Feature.CURRENCY,
                Matcher.currency(), 4, 1, fromInventory::add, fromWarehouse::add));
        assertTrue(fromInventory.isEmpty() && fromWarehouse.isEmpty());
        assertEquals(5, stored(currency(1)));
    }

    @Test
    void resolveGivesTheFirstCheckThatFails() throws Exception {
        class_3222 player = join();
        Network network = network();
        class_3218 shelter = player.method_51469();
        class_2338 terminal = ShelterStorageNameMarkers.getActiveTerminalPos();
        AbstractGridBlockEntity grid = (AbstractGridBlockEntity) shelter.method_8321(terminal);
        // Each step breaks a check that resolve runs before the one broken last. Each expected
        // message can only be the newest failure if resolve stops at the first check that fails.
        // Reading upward gives that order, from the config switch down to the storage component.
        network.setComponent(StorageNetworkComponent.class, null);
        assertEquals("网络没有存储组件", Warehouse.resolve(player).failure());
        network.deny(player.method_5667(), BuiltinPermission.EXTRACT);
        assertEquals("RS 安全管理器拒绝了该玩家的 EXTRACT 权限", Warehouse.resolve(player).failure());
        // A grid built with no network fails the network check. The original grid is put back on
        // the next line so that the power check can be tested on it.
        shelter.setBlockEntity(terminal, new AbstractGridBlockEntity(null));
        assertEquals("网格没有加入任何网络", Warehouse.resolve(player).failure());
        shelter.setBlockEntity(terminal, grid);
        grid.powered = false;
        assertEquals("终端不是在线的网格（断电/被拆/没放）", Warehouse.resolve(player).failure());
        shelter.setChunkLoaded(terminal, false);
        assertEquals("终端所在区块未加载", Warehouse.resolve(player).failure());
        // ExampleMod's setUpShelter leaves the build base marker null. Clearing the shelter marker
        // therefore leaves no terminal position registered at all.
        ShelterStorageNameMarkers.setActiveTerminalPos(null);
        assertEquals("velteren 没有登记庇护所仓库终端位置", Warehouse.resolve(player).failure());
        player.method_48105(server.method_30002(), terminal);
        assertEquals("玩家不在庇护所或建造基地仓库范围内", Warehouse.resolve(player).failure());
        // supplyAsync runs the call on a pool thread rather than the server's main thread, so the
        // thread check fails ahead of everything broken above.
        assertEquals("不在服务端主线程", CompletableFuture.supplyAsync(() -> Warehouse.resolve(player).failure()).get());
        // Disabling the mod is the first check of all, and it is reported even though every later
        // check is also failing.
        WarehouseConfig.get().enabled = false;
        assertEquals("配置已关闭 (enabled=false)", Warehouse.resolve(player).failure());
    }

    @Test
    void theJoinSnapshotCarriesTheFailureReason() {
        class_3222 player = join();
        run(player, "dwh toggle warehouse off");
        // The summary the client received holds the same text that resolve gives for
        // enabled=false.
        assertEquals("配置已关闭 (enabled=false)", ClientConfigState.getServerSync().warehouseSummary());
    }

    @Test
    void facilityLinesMapToCurrencyNamedOrNonCurrencyMatchers() {
        // A null line and an id that names no item both give no matcher. The metal currency id
        // gives the currency matcher.
        assertNull(Matchers.forFacilityLine(null));
        assertNull(Matchers.forFacilityLine(line("minecraft:nothing", null)));
        assertEquals("金属货币", Matchers.forFacilityLine(line("velteren:metal_currency", null)).describe());
        // A line with a fallback name matches by item and shown name, and gives no item hint.
        Matcher steel = Matchers.forFacilityLine(line("minecraft:iron_ingot", "钢"));
        assertNull(steel.itemHint());
        assertTrue(steel.test(ExampleMod.named(class_1802.field_8620, 1, "钢")));
        // A blank fallback name acts as no name: a plain stack of the item passes, and the
        // currency stack does not.
        Matcher nuggets = Matchers.forFacilityLine(line("minecraft:iron_nugget", " "));
        assertTrue(nuggets.test(new class_1799(class_1802.field_8675)));
        assertFalse(nuggets.test(currency(1)));
    }

    private static BuildFacilityCatalog.MaterialLine line(String id, String fallbackName) {
        return new BuildFacilityCatalog.MaterialLine(class_2960.method_60654(id), fallbackName, 1);
    }

    @Test
    void theSnapshotCountsEachStackUnderEveryNameItShows() {
        class_3222 player = join();
        store(ExampleMod.named(class_1802.field_27022, 1, "铜"), 2);
        store(currency(1), 3);
        store(new class_1799(ExampleMod.STEEL_INGOT), 4);
        store(ExampleMod.named(class_1802.field_8620, 1, "铁"), 5);
        store(new class_1799(class_1802.field_8567), 6);
        store(ExampleMod.named(class_1802.field_8429, 1, "长".repeat(65)), 7);
        // Each stack counts under every name it can show, so the plain potatoes appear under two
        // names, 6 each. The stack named with 65 characters is left out; PayloadTest shows that
        // length cannot be encoded.
        assertEquals(Map.of("铜", 2, "金属货币", 3, "钢", 4, "铁", 5, "马铃薯", 6, "土豆", 6),
                WarehouseSync.snapshot(Warehouse.open(player)).counts());
    }

    @Test
    void onlyEligiblePlayersArePromptedAndTheScanCatchesMissedOnes() {
        // The fix is off while the three players join, so none is prompted on joining. Turning it
        // on afterwards leaves the timed scan to find them.
        WarehouseConfig.get().lateJoinCareerFix = false;
        class_3222 spectator = join("Spectator", 0, false);
        // The first player is switched to another game mode and must stay unprompted.
        spectator.field_13974.method_30118(class_1934.field_9219);
        class_3222 chosen = join("Chosen", 0, false);
        // The command records a career for the second player, which must keep it from being
        // prompted.
        run(chosen, "velteren_choose hunter");
        class_3222 missed = join("Missed", 0, false);
        WarehouseConfig.get().lateJoinCareerFix = true;
        // After 39 ticks the missed player is still waiting. The 40th tick runs the scan, which
        // unlocks the notebook for that player alone.
        tick(39);
        assertFalse(ExampleMod.isSkillNotebookUnlocked(missed));
        tick(1);
        assertTrue(ExampleMod.isSkillNotebookUnlocked(missed));
        assertFalse(ExampleMod.isSkillNotebookUnlocked(spectator) || ExampleMod.isSkillNotebookUnlocked(chosen));
    }
}
