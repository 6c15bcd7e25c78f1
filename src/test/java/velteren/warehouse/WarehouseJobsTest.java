/*
 * Calls the base mod's own crafting, trading, building, route and starter-kit flows with materials
 * split between inventory and warehouse, to check how each draws on the warehouse and how the
 * crafting and currency flags gate that. Amounts are read through stored and countInInventory, and
 * the audit log from standard error, which stderrOf captures while one command runs.
 */
package velteren.warehouse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.BuildFacilityCatalog;
import com.example.BuildFacilityPlacement;
import com.example.ExampleMod;
import com.example.TraderCatalog;
import com.example.careerpath.CareerPathCraftMaster;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** Jobs 14 to 17: the base mod's own flows, counting and paying with the warehouse. */
class WarehouseJobsTest extends GameTest {
    static class_1799 iron(String name) {
        return ExampleMod.named(class_1802.field_8620, 1, name);
    }

    static Object buy(class_3222 player, int entry) throws ReflectiveOperationException {
        // Looks up the trader entry by id and buys one through the base mod's own method; the
        // tests take a null result as a completed purchase.
        return baseMod("tryPurchaseTraderEntry", player, TraderCatalog.findById(entry).orElseThrow(), 1);
    }

    @Test
    void workbenchAndCookingStationTakeTheShortfallFromTheWarehouse() throws Exception {
        class_3222 player = join();
        give(player, ExampleMod.named(class_1802.field_8620, 1, "铁"));
        store(iron("铁"), 5);
        // With 1 named iron carried and 5 stored, the workbench craft leaves 3 stored and none
        // carried, so 2 came from the warehouse.
        assertEquals(true, baseMod("handleShelterCraftingWorkbenchInteraction",
                player, class_1268.field_5808, new class_2338(4, 64, 8), false));
        assertEquals(3, stored(iron("铁")));
        assertEquals(0, ExampleMod.countInInventory(player, s -> ExampleMod.matchesNamedItem(s, class_1802.field_8620, "铁")));
        // The craft master recorded 2 under the item and name key.
        assertEquals(2, CareerPathCraftMaster.RECORDED.remove("iron_ingot「铁」"));
        give(player, new class_1799(class_1802.field_8567, 1));
        store(new class_1799(class_1802.field_8567), 3);
        // The interaction at 12, 64, 8 leaves 2 of the 3 stored.
        assertEquals(true, baseMod("handleShelterCraftingWorkbenchInteraction",
                player, class_1268.field_5808, new class_2338(12, 64, 8), true));
        assertEquals(2, stored(new class_1799(class_1802.field_8567)));
    }

    @Test
    void traderMaterialsOfEveryKindComeFromTheWarehouse() throws Exception {
        class_3222 player = join();
        store(currency(1), 2);
        store(new class_1799(class_1802.field_8567), 2);
        store(new class_1799(class_1802.field_8748), 1);
        store(new class_1799(class_1802.field_8209), 1);
        store(new class_1799(class_1802.field_16998), 1);
        store(ExampleMod.named(class_1802.field_8429, 1, "腐虫肉"), 2);
        store(new class_1799(ExampleMod.FAKE_ROSE), 2);
        store(new class_1799(ExampleMod.TITAN_CORE), 1);
        // Entries 1 to 4 each succeed with nothing carried, and together they empty the warehouse.
        for (int entry = 1; entry <= 4; entry++) assertNull(buy(player, entry));
        assertTrue(storage().getAll().isEmpty());
    }

    @Test
    void namedMaterialsComeFromTheWarehouseOnlyWhileCraftingIsOn() {
        class_3222 player = join();
        store(iron("钢"), 4);
        assertTrue(CareerPathCraftMaster.craftBlueprint(player));
        // The blueprint drew 2 of the 4 stored "钢" iron.
        assertEquals(2, stored(iron("钢")));
        run(player, "dwh toggle crafting off");
        // With crafting off the warehouse is not used, so the craft fails and the 2 left stay
        // stored.
        assertFalse(CareerPathCraftMaster.craftBlueprint(player));
        assertEquals(2, stored(iron("钢")));
    }

    @Test
    void currencyAndFogSacsComeFromTheWarehouseOnlyWhileCurrencyIsOn() throws Exception {
        class_3222 player = join();
        give(player, currency(2));
        store(currency(1), 3);
        // Entry 0 succeeds with 2 carried and 3 stored, emptying the warehouse.
        assertNull(buy(player, 0));
        assertEquals(0, stored(currency(1)));
        give(player, new class_1799(ExampleMod.FOG_SAC, 1));
        store(new class_1799(ExampleMod.FOG_SAC), 5);
        run(player, "velteren_unlock_suburb_route");
        run(player, "dwh toggle currency off");
        // Drains earlier chat so the next assertion sees only the second attempt.
        chat(player);
        run(player, "velteren_unlock_suburb_route");
        assertEquals("材料不足", chat(player));
        // Of 5 stored fog sacs the first unlock used 2; the second, with currency off, was refused
        // and took none.
        assertEquals(3, stored(new class_1799(ExampleMod.FOG_SAC)));
    }

    @Test
    void buildingUsesTheWarehouseButRenovationNeverForCurrency() {
        class_3222 player = join();
        store(new class_1799(class_1802.field_8620), 8);
        give(player, new class_1799(class_1802.field_27022, 4));
        // The 8 stored count toward the watchtower's first material with nothing carried.
        assertEquals(8, BuildFacilityCatalog.countOwned(player, BuildFacilityCatalog.WATCHTOWER.materials().get(0)));
        assertTrue(BuildFacilityPlacement.place(player, BuildFacilityCatalog.WATCHTOWER));
        assertEquals(0, stored(new class_1799(class_1802.field_8620)));
        store(iron("铁"), 6);
        store(currency(1), 10);
        // Stored currency is not used here, so this fails; with 10 carried the second run
        // completes, taking the 6 named iron from the warehouse while the 10 stored currency
        // stays.
        run(player, "velteren_shelter_north_passage_expand");
        give(player, currency(10));
        run(player, "velteren_shelter_north_passage_expand");
        assertEquals("材料不足\n完成", chat(player));
        assertEquals(0, stored(iron("铁")));
        assertEquals(10, stored(currency(1)));
    }

    @Test
    void starterKitIgnoresTheWarehouseAndTheAuditLogRecordsEachTake() throws Exception {
        class_3222 player = join();
        store(new class_1799(class_1802.field_8567), 20);
        store(currency(1), 20);
        // The starter kit fills the inventory with 4 and 10 whatever is stored, and the 20 stored
        // currency stays.
        baseMod("ensureCareerStarterConsumables", player);
        assertEquals(4, ExampleMod.countInInventory(player, s -> s.method_31574(class_1802.field_8567)));
        assertEquals(10, ExampleMod.countInInventory(player, ExampleMod::isMetalCurrencyItem));
        assertEquals(20, stored(currency(1)));
        // Taking 12 with 10 carried draws 10 from the inventory and 2 from the warehouse, as the
        // audit line records.
        String log = stderrOf(() -> run(player, "dwh probe take currency 12"));
        assertTrue(log.contains("[dwh] 审计 player=Op(" + player.method_5667()
                + ") 金属货币 背包=10 仓库=2 [minecraft:iron_nugget「金属货币」 x2]"), log);
        run(player, "dwh toggle audit off");
        assertFalse(stderrOf(() -> run(player, "dwh probe take currency 2")).contains("审计"));
        // 20 - 2 - 2 = 16: the second take came wholly from the warehouse because the inventory
        // was already empty.
        assertEquals(16, stored(currency(1)));
    }

    private static String stderrOf(Runnable body) {
        PrintStream err = System.err;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Autoflush and UTF-8 keep each logged line, Chinese text included, intact in the buffer.
        System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            body.run();
        } finally {
            // The original stream is restored even if the body throws.
            System.setErr(err);
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}
