/*
 * Exercises the server side in a game per test: the dwh status, reload, toggle, ui and probe
 * commands, dwhdebug commands that reach the base mod, config updates sent from the client, the
 * periodic count sync, the late-join career fix and the pruning of debug commands. Most tests join
 * an OP whose client has the mod, act by command or payload, tick so both sides handle the result,
 * then read chat, the config file, the client snapshot or the warehouse.
 */
package velteren.warehouse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.ExampleMod;
import com.example.ShelterStartupLoadJob;
import com.example.weaponmastery.WeaponMasteryNetworking;
import com.mojang.brigadier.tree.RootCommandNode;

import velteren.warehouse.client.ClientConfigState;
import velteren.warehouse.client.ClientWarehouseCache;
import velteren.warehouse.client.VelteRenConfigScreen;
import velteren.warehouse.net.AddonConfigUpdatePayload;
import velteren.warehouse.net.ConfigFlags;

import java.nio.file.Files;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_1802;
import net.minecraft.class_2168;
import net.minecraft.class_2338;
import net.minecraft.class_3222;

import org.junit.jupiter.api.Test;

/** Jobs 2 to 13: the commands, payloads, sync, late-join fix and command filter on the server. */
class ServerJobsTest extends GameTest {
    @Test
    void statusShowsFlagsTerminalsWorldAndWhyTheWarehouseIsUnusable() {
        class_3222 player = join();
        run(player, "dwh status");
        // Defaults shown: every flag on, interval 20 and 2 commands captured by pruning; the
        // terminal sits at 8, 64, 8 and the warehouse holds no kinds yet.
        assertEquals("[dwh] warehouse=true (craft=true, currency=true, build=true, audit=true, interval=20)"
                + " lateJoin=true pruneCommands=true(captured=2)\n"
                + "[dwh] 庇护所终端=8, 64, 8 建造基地终端=未登记 庇护所世界=velteren:shelter\n"
                + "[dwh] 对你可用，仓库里共 0 种资源", chat(player));
        player.method_48105(server.method_30002(), new class_2338(500, 64, 500));
        run(player, "dwh status");
        // Placed at 500, 64, 500, the player is outside the shelter and base ranges, so the
        // warehouse is reported unusable to them.
        assertTrue(chat(player).endsWith("[dwh] 对你不可用：玩家不在庇护所或建造基地仓库范围内"));
    }

    @Test
    void reloadRereadsTheFileReappliesTheFilterAndResyncs() throws Exception {
        class_3222 player = join();
        // Keys missing from the file keep their defaults, which is why the reply still shows
        // enabled and lateJoin as true.
        Files.writeString(WarehouseConfig.configPath(), "{\"warehouseCrafting\": false, \"pruneDebugCommands\": false}");
        run(player, "dwh reload");
        assertEquals("[dwh] 配置已重载 enabled=true lateJoin=true prune=false", chat(player));
        assertFalse(ClientConfigState.getServerSync().flags().warehouseCrafting());
        // With pruning off after the reload, the debug command is back in the player's command
        // list.
        assertTrue(player.field_13987.commands.contains("velteren_give_money"));
    }

    @Test
    void toggleFlipsOrSetsAFlagSavesItAndResyncs() throws Exception {
        class_3222 player = join();
        // The module name matches regardless of case and "craft" is accepted beside "crafting";
        // with no state given, the flag flips from on to off.
        run(player, "dwh toggle Craft");
        assertEquals("[dwh] 已将 craft 设置为 关闭（已热同步）", chat(player));
        assertFalse(ClientConfigState.getServerSync().flags().warehouseCrafting());
        assertTrue(Files.readString(WarehouseConfig.configPath()).contains("\"warehouseCrafting\": false"));
        run(player, "dwh toggle craft on");
        assertTrue(WarehouseConfig.get().warehouseCrafting);
    }

    @Test
    void toggleRefusesAnUnknownModuleOrStateAndChangesNothing() throws Exception {
        class_3222 player = join();
        String saved = Files.readString(WarehouseConfig.configPath());
        run(player, "dwh toggle nope on");
        run(player, "dwh toggle craft maybe");
        // Both errors are reported, and neither call changes the flag or the file.
        assertEquals("[dwh] 未知模块：nope。可选: enabled | crafting | currency | building | audit | latejoin | prune\n"
                + "[dwh] 无效状态：maybe，请使用 on/off 或 true/false", chat(player));
        assertTrue(WarehouseConfig.get().warehouseCrafting);
        assertEquals(saved, Files.readString(WarehouseConfig.configPath()));
    }

    @Test
    void uiOpensTheScreenOnAModdedClientAndHintsOtherwise() {
        class_3222 player = join();
        // Clearing the snapshot shows that dwh ui itself sends a fresh one before the screen
        // opens.
        ClientConfigState.clear();
        run(player, "dwh ui");
        tick(1);
        assertNotNull(ClientConfigState.getServerSync());
        assertInstanceOf(VelteRenConfigScreen.class, client.field_1755);
        // A player whose client lacks the mod gets usage text in chat instead.
        class_3222 vanilla = join("Vanilla", 2, false);
        run(vanilla, "dwh ui");
        assertTrue(chat(vanilla).contains("/dwh toggle <模块> [on|off]"));
    }

    @Test
    void probeTakeUsesTheWarehouseFirstAndRefusesAShortTotal() {
        class_3222 player = join();
        give(player, currency(2));
        store(currency(1), 5);
        // With 2 carried and 5 stored, taking 6 empties the inventory and draws 4 from the
        // warehouse, leaving 1.
        run(player, "dwh probe take currency 6");
        assertEquals(1, stored(currency(1)));
        assertEquals(0, ExampleMod.countInInventory(player, ExampleMod::isMetalCurrencyItem));
        // A request for 5 with only 1 left in total is refused and takes nothing.
        run(player, "dwh probe take currency 5");
        assertEquals("[dwh] 已扣除金属货币 6\n[dwh] 金属货币不足：需要 5，合计只有 1", chat(player));
        assertEquals(1, stored(currency(1)));
    }

    @Test
    void debugCommandsReachTheWarehouseAndTheBaseMod() {
        class_3222 player = join();
        run(player, "dwhdebug put named minecraft:iron_ingot \"铁\" 5");
        run(player, "dwhdebug dump");
        run(player, "dwhdebug interact workbench");
        run(player, "dwhdebug where activeShelterWorkbenchPosA");
        run(player, "dwhdebug call countFogSacInInventory");
        run(player, "dwhdebug trade 0 1");
        run(player, "dwhdebug starter");
        run(player, "dwhdebug force currency 4");
        assertEquals("[dwh] 已放入仓库 minecraft:iron_ingot「铁」 x5\n"
                + "[dwh] minecraft:iron_ingot「铁」 x5\n"
                + "[dwh] 工作台 4, 64, 8 -> true\n"
                + "[dwh] activeShelterWorkbenchPosA = class_2338[x=4, y=64, z=8]\n"
                + "[dwh] countFogSacInInventory -> 0\n"
                + "[dwh] 购买失败：金属货币不足\n"
                + "[dwh] 已触发新手消耗品补发\n"
                + "[dwh] force 扣除返回（未抛异常）", chat(player));
        // The warehouse held 5 of the named iron; the workbench interaction used 3, leaving 2.
        assertEquals(2, stored(ExampleMod.named(class_1802.field_8620, 1, "铁")));
        // The starter kit gave 10 currency and the forced take removed 4, leaving 6.
        assertEquals(6, ExampleMod.countInInventory(player, ExampleMod::isMetalCurrencyItem));
        run(player, "dwhdebug entries");
        assertEquals(6, chat(player).lines().count());
    }

    @Test
    void configUpdateFromAnOpIsAppliedAndFromOthersRefused() {
        class_3222 op = join();
        ConfigFlags flags = ConfigFlags.fromConfig(WarehouseConfig.get());
        // Differs from the defaults in the audit flag and in the interval of 40.
        ConfigFlags noAudit = new ConfigFlags(true, true, true, true, false, 40, true, true);
        ClientPlayNetworking.send(new AddonConfigUpdatePayload(noAudit));
        tick(1);
        assertEquals(noAudit, ConfigFlags.fromConfig(WarehouseConfig.get()));
        assertEquals(noAudit, ClientConfigState.getServerSync().flags());
        assertEquals("[dwh] 已保存并应用服务端功能开关（已热同步全服）。", chat(op));
        server.leave(op);
        class_3222 guest = join("Guest", 0, true);
        ClientConfigState.clear();
        ClientPlayNetworking.send(new AddonConfigUpdatePayload(flags));
        tick(1);
        // The guest's update is refused: the server keeps the OP's flags, and the client's cleared
        // snapshot is filled again with them.
        assertEquals(noAudit, ConfigFlags.fromConfig(WarehouseConfig.get()));
        assertEquals(noAudit, ClientConfigState.getServerSync().flags());
        assertEquals(class_124.field_1061, guest.chat.get(0).style());
        assertEquals("[dwh] 权限不足：仅管理员（OP 2级）可修改服务端功能开关。", chat(guest));
    }

    @Test
    void countsReachTheClientOnTheIntervalOrAfterAChangeAndOnlyWhenChanged() {
        class_3222 player = join();
        store(currency(1), 7);
        tick(19);
        // Counts reach the client on the 20th tick, not before.
        assertEquals(0, ClientWarehouseCache.count("金属货币"));
        tick(1);
        assertEquals(7, ClientWarehouseCache.count("金属货币"));
        ClientWarehouseCache.clear();
        // Twenty more ticks with the stock unchanged send nothing, so the cleared cache stays
        // empty.
        tick(20);
        assertEquals(0, ClientWarehouseCache.entryCount());
        run(player, "dwh probe take currency 2");
        // A take changes the stock, so the new count 5 arrives after one tick instead of waiting
        // for the interval.
        tick(1);
        assertEquals(5, ClientWarehouseCache.count("金属货币"));
        player.method_48105(server.method_30002(), new class_2338(500, 64, 500));
        tick(20);
        // Once the player is out of range, the client cache marks the warehouse unavailable.
        assertFalse(ClientWarehouseCache.isAvailable());
    }

    @Test
    void aLateJoinerWithoutCareerGetsTheCareerScreenOnceLoadingEnds() {
        class_3222 player = join();
        // 29 ticks after joining the fix has not fired yet.
        tick(29);
        assertFalse(ExampleMod.isSkillNotebookUnlocked(player));
        ShelterStartupLoadJob.setLoading(true);
        // Loading holds the fix back; it fires on the 20th tick after loading ends, tick 50 in
        // all.
        tick(1);
        ShelterStartupLoadJob.setLoading(false);
        tick(19);
        assertFalse(ExampleMod.isSkillNotebookUnlocked(player));
        tick(1);
        assertTrue(ExampleMod.isSkillNotebookUnlocked(player));
        // The base mod recorded opening the career screen under this player's UUID.
        assertEquals("请选择职业", WeaponMasteryNetworking.OPENED.get(player.method_5667()));
        assertTrue(chat(player).contains("检测到您尚未选择职业"));
    }

    @Test
    void debugCommandsArePrunedAtStartAndAfterReloadAndComeBackWhenTurnedOff() {
        class_3222 player = join();
        assertNull(root().getChild("velteren_give_money"));
        // Pruning removes only the captured debug commands; others such as zz and execute remain.
        assertNotNull(root().getChild("zz"));
        assertNotNull(root().getChild("execute"));
        // A data reload rebuilds the command tree, and one tick later the debug command is pruned
        // again from both the tree and the player's list.
        run(player, "reload");
        tick(1);
        assertNull(root().getChild("velteren_give_money"));
        assertFalse(player.field_13987.commands.contains("velteren_give_money"));
        // Turning pruning off restores the command in the tree and the player's list at once.
        run(player, "dwh toggle prune off");
        assertNotNull(root().getChild("velteren_give_money"));
        assertTrue(player.field_13987.commands.contains("velteren_give_money"));
    }

    private RootCommandNode<class_2168> root() {
        return server.method_3734().method_9235().getRoot();
    }
}
