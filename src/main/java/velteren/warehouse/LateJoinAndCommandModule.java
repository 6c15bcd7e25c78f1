/*
 * Two separate jobs share this static holder, and both are driven by outside hooks. Join and
 * disconnect calls maintain PENDING_PROMPT_TICKS and SESSION_PROMPTED. onEndServerTick counts each
 * pending player down, re-queues them while a load job runs, and then unlocks the notebook and
 * opens the selection screen; every 20th counted tick it also queues eligible players who were
 * missed. Command filtering reads the dispatcher root: captureAndApplyCommands records velteren
 * roots that are not whitelisted in CAPTURED_DEBUG_NODES, and applyCommandFilterState removes or
 * re-adds them according to config, optionally resending trees. None of the collections are
 * synchronized.
 */
package velteren.warehouse;

import com.example.ExampleMod;
import com.example.MapUnlockLoadJob;
import com.example.ShelterStartupLoadJob;
import com.example.TutorialCampusLoadJob;
import com.example.weaponmastery.WeaponMasteryNetworking;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_124;
import net.minecraft.class_1934;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * 功能一：中途加入且尚未选择职业的玩家，在避难所就绪、没有加载任务时自动解锁技能书并打开职业选择界面。
 *
 * 功能二：屏蔽 velteren 遗留的调试命令——
 * <ul>
 *   <li>白名单内的命令保留；</li>
 *   <li>白名单之外、执行体 / requirement / 重定向落在 velteren 包内的根命令，
 *       按配置用反射从根命令树移除，并暂存节点；</li>
 *   <li>配置关闭时把暂存的节点重新登记回根命令树。</li>
 * </ul>
 *
 * 只操作 {@link CommandDispatcher} 根节点的命令登记；不改动任何 velteren 命令源码。
 */
public final class LateJoinAndCommandModule {
    private LateJoinAndCommandModule() {}

    /**
     * Class-name prefix that marks a command node's executor, requirement or redirect modifier as
     * velteren's. It is a plain startsWith test on the runtime class name, so a lambda counts by
     * the class that defined it.
     */
    private static final String VELTEREN_PKG_PREFIX = "com.example.";

    /** 中途登入后延迟多久尝试打开职业选择界面（tick，30 tick = 1.5 秒）。 */
    private static final int JOIN_PROMPT_DELAY_TICKS = 30;
    /** 加载任务进行中时的重试间隔，以及周期扫描补登玩家的延迟。 */
    private static final int FALLBACK_PROMPT_DELAY_TICKS = 20;
    /** 在线玩家周期扫描间隔。 */
    private static final int PERIODIC_SCAN_INTERVAL_TICKS = 20;

    /** 保留的 velteren 业务命令白名单。 */
    private static final Set<String> ALLOWED_VELTEREN_COMMANDS = Set.of(
            "zz", "ZZ",
            "velteren_choose", "velteren_restore",
            "velteren_upgrade",
            "velteren_shelter_farm_upgrade", "velteren_shelter_sleep_upgrade",
            "velteren_shelter_north_passage_expand", "velteren_shelter_south_passage_expand",
            "velteren_unlock_suburb_route", "velteren_defense_horde_ready",
            "velteren_story_finale_ready", "velteren_story_finale_exit_ready",
            "velteren_expedition_entry_ready", "velteren_build_hands_recruit",
            "velteren_cod_buy");

    /** 迟加入补跑：key = 玩家 UUID，value = 剩余延迟 tick。 */
    private static final Map<UUID, Integer> PENDING_PROMPT_TICKS = new HashMap<>();
    /** 本次服务器会话内已被打开过职业选择界面的玩家，避免重复打开。 */
    private static final Set<UUID> SESSION_PROMPTED = new HashSet<>();
    /** 被屏蔽的 velteren 命令节点暂存（按命令词索引），供配置关闭时恢复。 */
    private static final Map<String, CommandNode<class_2168>> CAPTURED_DEBUG_NODES =
            new LinkedHashMap<>();
    /**
     * Advances only while lateJoinCareerFix is on. With an interval of 20, scans fall on counted
     * ticks 20, 40, 60 and so on after the last reset.
     */
    private static int tickCounter = 0;

    public static void onPlayerJoin(class_3222 player) {
        if (player == null) {
            return;
        }
        UUID uuid = player.method_5667();
        // Clearing the prompted mark on every join means a rejoining player who still has no
        // career is prompted again.
        SESSION_PROMPTED.remove(uuid);
        // With the fix on, the countdown starts at 30. processPendingPrompts decrements before it
        // tests, so the prompt is attempted on the 30th end-of-tick after joining. With the fix
        // off, any leftover entry is dropped.
        if (WarehouseConfig.get().lateJoinCareerFix) {
            PENDING_PROMPT_TICKS.put(uuid, JOIN_PROMPT_DELAY_TICKS);
        } else {
            PENDING_PROMPT_TICKS.remove(uuid);
        }
    }

    public static void onPlayerDisconnect(class_3222 player) {
        if (player == null) {
            return;
        }
        UUID uuid = player.method_5667();
        // Both entries are removed, so a reconnecting player starts fresh. processPendingPrompts
        // would also drop the pending entry on its next pass, because the player is no longer
        // online.
        PENDING_PROMPT_TICKS.remove(uuid);
        SESSION_PROMPTED.remove(uuid);
    }

    /**
     * Clearing CAPTURED_DEBUG_NODES forgets removed nodes, so anything pruned before this call
     * cannot be restored by applyCommandFilterState afterwards. Resetting tickCounter restarts the
     * scan phase.
     */
    public static void reset() {
        PENDING_PROMPT_TICKS.clear();
        SESSION_PROMPTED.clear();
        CAPTURED_DEBUG_NODES.clear();
        tickCounter = 0;
    }

    /**
     * Counts names captured since the last reset, whether or not they are currently removed from
     * the root.
     */
    public static int capturedDebugCommandCount() {
        return CAPTURED_DEBUG_NODES.size();
    }

    /**
     * 登记根命令树中白名单之外的 velteren 命令，再按当前开关状态屏蔽或恢复。
     *
     * @param resyncPlayers 是否顺带把命令树重新同步给在线玩家
     */
    public static void captureAndApplyCommands(MinecraftServer server, boolean resyncPlayers) {
        if (server == null) {
            return;
        }
        CommandDispatcher<class_2168> dispatcher = server.method_3734().method_9235();
        if (dispatcher == null) {
            return;
        }
        RootCommandNode<class_2168> root = dispatcher.getRoot();
        // This pass only records nodes. The actual removal or restore happens in
        // applyCommandFilterState, which runs right after.
        for (CommandNode<class_2168> node : new ArrayList<>(root.getChildren())) {
            String name = node.getName();
            // Whitelisted names are never captured, even when their nodes belong to velteren. put
            // overwrites an earlier capture under the same name.
            if (!ALLOWED_VELTEREN_COMMANDS.contains(name)
                    && isVelterenSubtree(node, new HashSet<>())) {
                CAPTURED_DEBUG_NODES.put(name, node);
            }
        }
        applyCommandFilterState(server, resyncPlayers);
    }

    /**
     * 按当前开关状态调整根命令树：
     * <ul>
     *   <li>开关开启：反射从 children/literals/arguments 三个字段中移除所有非白名单的
     *       velteren 根命令（节点暂存以便关闭时恢复）；</li>
     *   <li>开关关闭：把暂存的节点重新登记回根命令树；</li>
     *   <li>{@code resyncPlayers}：向在线玩家重新发送命令树。</li>
     * </ul>
     */
    public static void applyCommandFilterState(MinecraftServer server, boolean resyncPlayers) {
        if (server == null) {
            return;
        }
        CommandDispatcher<class_2168> dispatcher = server.method_3734().method_9235();
        if (dispatcher == null) {
            return;
        }
        RootCommandNode<class_2168> root = dispatcher.getRoot();
        // The flag is read on every call, so changing the config and calling again either prunes
        // or restores.
        boolean shouldPrune = WarehouseConfig.get().pruneDebugCommands;
        if (shouldPrune) {
            try {
                // Brigadier offers no way to remove a child, so the three name-keyed maps of
                // CommandNode are edited directly. All three must drop the name together so they
                // stay consistent.
                Field childrenField = CommandNode.class.getDeclaredField("children");
                Field literalsField = CommandNode.class.getDeclaredField("literals");
                Field argumentsField = CommandNode.class.getDeclaredField("arguments");
                childrenField.setAccessible(true);
                literalsField.setAccessible(true);
                argumentsField.setAccessible(true);
                @SuppressWarnings("unchecked")
                Map<String, CommandNode<class_2168>> children =
                        (Map<String, CommandNode<class_2168>>) childrenField.get(root);
                @SuppressWarnings("unchecked")
                Map<String, ?> literals = (Map<String, ?>) literalsField.get(root);
                @SuppressWarnings("unchecked")
                Map<String, ?> arguments = (Map<String, ?>) argumentsField.get(root);
                int removed = 0;
                int kept = 0;
                // Iterating a copy lets the loop remove entries from the live children map without
                // a ConcurrentModificationException.
                for (CommandNode<class_2168> node : new ArrayList<>(root.getChildren())) {
                    String name = node.getName();
                    // Roots that are not velteren are never touched. Only velteren roots count
                    // toward kept or removed.
                    if (!isVelterenSubtree(node, new HashSet<>())) {
                        continue;
                    }
                    if (ALLOWED_VELTEREN_COMMANDS.contains(name)) {
                        kept++;
                        continue;
                    }
                    // putIfAbsent keeps the first node recorded under a name, so a node captured
                    // earlier by captureAndApplyCommands is the one restored later.
                    CAPTURED_DEBUG_NODES.putIfAbsent(name, node);
                    // A literal root sits in children and literals but not in arguments. Removing
                    // a name that a map lacks changes nothing.
                    children.remove(name);
                    literals.remove(name);
                    arguments.remove(name);
                    removed++;
                }
                if (removed > 0) {
                    DWarehouse.LOGGER.info(
                            "[dwh] 已屏蔽 {} 条 velteren 遗留调试命令（保留 {} 条白名单命令）。", removed, kept);
                }
            } catch (ReflectiveOperationException e) {
                // All reflective lookups happen before the loop, so a failure leaves the root
                // unchanged. The resync below still runs.
                DWarehouse.LOGGER.error("[dwh] 裁剪 velteren 调试命令失败。", e);
            }
        } else {
            int restored = 0;
            for (Map.Entry<String, CommandNode<class_2168>> entry : CAPTURED_DEBUG_NODES.entrySet()) {
                // A name already present in the root is skipped. A command registered again under
                // that name is therefore not replaced, and a second restore adds nothing.
                if (root.getChild(entry.getKey()) == null) {
                    root.addChild(entry.getValue());
                    restored++;
                }
            }
            if (restored > 0) {
                DWarehouse.LOGGER.info(
                        "[dwh] 已根据配置恢复 {} 条 velteren 调试命令。", restored);
            }
        }
        // The resync runs after either branch, and also after a failed prune, so clients receive
        // whatever tree the root now holds.
        if (resyncPlayers) {
            resyncCommandTrees(server);
        }
    }

    public static void onEndServerTick(MinecraftServer server) {
        // Turning the fix off drops every countdown on each tick and freezes tickCounter.
        // SESSION_PROMPTED is kept.
        if (!WarehouseConfig.get().lateJoinCareerFix) {
            PENDING_PROMPT_TICKS.clear();
            return;
        }
        tickCounter++;
        if (!PENDING_PROMPT_TICKS.isEmpty()) {
            processPendingPrompts(server);
        }
        // The scan is skipped unless the shelter is ready. Players it queues wait 20 more ticks
        // before processPendingPrompts acts on them.
        if (tickCounter % PERIODIC_SCAN_INTERVAL_TICKS == 0 && isShelterReady()) {
            scanMissedPlayers(server);
        }
    }

    /* --------------------------- 功能一：迟加入补跑 --------------------------- */

    private static void processPendingPrompts(MinecraftServer server) {
        // The index of online players is built once per pass. A queued player missing from it has
        // left and is removed.
        Map<UUID, class_3222> onlineByUuid = indexOnlinePlayers(server);
        Iterator<Map.Entry<UUID, Integer>> it = PENDING_PROMPT_TICKS.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<UUID, Integer> entry = it.next();
            class_3222 player = onlineByUuid.get(entry.getKey());
            if (player == null) {
                it.remove();
                continue;
            }
            // Worked example: an entry at 30 becomes 29 on the first pass and reaches 0 on the
            // 30th pass, where the prompt is attempted.
            int remaining = entry.getValue() - 1;
            if (remaining > 0) {
                entry.setValue(remaining);
                continue;
            }
            // While any load job runs, the countdown restarts at 20 instead of being dropped. This
            // repeats until loading ends.
            if (isAnyLoadJobRunning()) {
                entry.setValue(FALLBACK_PROMPT_DELAY_TICKS);
                continue;
            }
            // The entry is removed before the readiness check, so a player found not ready or not
            // eligible is not retried from here. The periodic scan may queue them again if they
            // still qualify and their notebook is locked.
            it.remove();
            if (isShelterReady() && isEligibleForCareerPrompt(player)) {
                triggerCareerSelection(player);
            }
        }
    }

    /** 周期扫描不在待处理表中、本次会话未提示过、技能书未解锁的在线玩家。 */
    private static void scanMissedPlayers(MinecraftServer server) {
        // Players already pending or already prompted this session are skipped. A player who
        // closed the screen without choosing is therefore not reopened until they rejoin.
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player == null) {
                continue;
            }
            UUID uuid = player.method_5667();
            if (PENDING_PROMPT_TICKS.containsKey(uuid)
                    || SESSION_PROMPTED.contains(uuid)) {
                continue;
            }
            // The notebook check exists only here. A player already queued is prompted by
            // processPendingPrompts even if their notebook was unlocked meanwhile, as long as they
            // still have no career.
            if (isEligibleForCareerPrompt(player) && !ExampleMod.isSkillNotebookUnlocked(player)) {
                PENDING_PROMPT_TICKS.put(uuid, FALLBACK_PROMPT_DELAY_TICKS);
            }
        }
    }

    /** 解锁技能书 + 打开职业选择界面。 */
    private static void triggerCareerSelection(class_3222 player) {
        UUID uuid = player.method_5667();
        // The mark is set before the unlock and screen calls, so the scan will not queue this
        // player again this session even if those calls fail.
        SESSION_PROMPTED.add(uuid);
        ExampleMod.unlockSkillNotebook(player);
        WeaponMasteryNetworking.openForPlayer(player, "请选择职业");
        player.method_43502(class_2561.method_43470(
                "[尘土哀歌] 检测到您尚未选择职业，已自动打开职业选择界面（关闭后可按 X 键或输入 /zz 重新打开）。")
                .method_27692(class_124.field_1060), false);
        DWarehouse.LOGGER.info("[dwh] 已为中途加入玩家 {} 解锁技能书并打开职业选择界面。", uuid);
    }

    private static boolean isEligibleForCareerPrompt(class_3222 player) {
        // Eligibility needs three things: no career chosen, a game mode other than
        // class_1934.field_9219, and a level that ExampleMod.isShelterWorld accepts.
        if (player == null || ExampleMod.hasChosenCareer(player)) {
            return false;
        }
        if (player.field_13974.method_14257() == class_1934.field_9219) {
            return false;
        }
        return ExampleMod.isShelterWorld(player.method_51469());
    }

    private static boolean isShelterReady() {
        // This check also gates the periodic scan, so no players are queued while a load job runs
        // or before the schematic is ready.
        return ExampleMod.hasActiveShelter()
                && !isAnyLoadJobRunning()
                && ExampleMod.isShelterSchematicReady();
    }

    private static boolean isAnyLoadJobRunning() {
        return ShelterStartupLoadJob.isLoading()
                || MapUnlockLoadJob.isLoading()
                || TutorialCampusLoadJob.isLoading();
    }

    private static Map<UUID, class_3222> indexOnlinePlayers(MinecraftServer server) {
        Map<UUID, class_3222> map = new HashMap<>();
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player != null) {
                map.put(player.method_5667(), player);
            }
        }
        return map;
    }

    /* --------------------------- 功能二：velteren 命令屏蔽 --------------------------- */

    /**
     * 深度遍历命令节点：执行体、requirement 或重定向修饰符的类位于 velteren 包内，
     * 或经重定向 / 子节点可达这样的节点，均判定为 velteren 命令。
     */
    private static boolean isVelterenSubtree(CommandNode<class_2168> node,
                                              Set<CommandNode<class_2168>> visited) {
        // visited stops cycles through redirects and child links, and each node is examined at
        // most once per top-level call. A node already seen reports false. The root, which
        // redirects such as execute's run lead back to, holds every command and is not walked.
        if (node == null || node instanceof RootCommandNode || !visited.add(node)) {
            return false;
        }
        // Each check compares the runtime class name of the object. A null executor, requirement
        // or modifier never counts as velteren.
        if (isVelterenObject(node.getCommand())
                || isVelterenObject(node.getRequirement())
                || isVelterenObject(node.getRedirectModifier())) {
            return true;
        }
        // A command that redirects into a velteren node counts as velteren itself, so aliases of
        // debug commands are pruned with them.
        if (node.getRedirect() != null && isVelterenSubtree(node.getRedirect(), visited)) {
            return true;
        }
        // Children are walked depth-first, and the first velteren hit ends the walk. A root
        // therefore counts as velteren if any descendant, or any node reachable by redirect, does.
        for (CommandNode<class_2168> child : node.getChildren()) {
            if (isVelterenSubtree(child, visited)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isVelterenObject(Object obj) {
        return obj != null && obj.getClass().getName().startsWith(VELTEREN_PKG_PREFIX);
    }

    /** 把当前命令树重新发送给所有在线玩家。 */
    private static void resyncCommandTrees(MinecraftServer server) {
        // Clients keep the tree they were last sent, so pruning or restoring only shows up in
        // their completion after this resend.
        class_2170 commandManager = server.method_3734();
        if (commandManager == null) {
            return;
        }
        for (class_3222 player : server.method_3760().method_14571()) {
            if (player != null) {
                commandManager.method_9241(player);
            }
        }
    }
}
