/*
 * Registers the admin command tree /dwh on a Brigadier dispatcher and, when a system property is
 * set, the debug tree dwhdebug. Each subcommand's handler is a static method here. Handlers get
 * the executing player from the command source and read or change the config held by
 * WarehouseConfig. Counting, consuming and purchasing go through ExampleModInvoker, and direct
 * storage access goes through Warehouse.open or Warehouse.resolve. Debug handlers reach ExampleMod
 * and FogTitanLoot members by reflection. Every reply goes through send, and handlers return 1 on
 * success and 0 when refused or failed, except the count and dump handlers, which return a number.
 */
package velteren.warehouse;

import com.example.BuildBaseStorageNameMarkers;
import com.example.ExampleMod;
import com.example.FogTitanLoot;
import com.example.ShelterStorageNameMarkers;
import com.example.TraderCatalog;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import velteren.warehouse.mixin.ExampleModInvoker;
import velteren.warehouse.net.ConfigFlags;
import velteren.warehouse.net.OpenConfigScreenPayload;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Locale;
import java.util.Optional;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1268;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2232;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_9334;

/**
 * 管理员命令 /dwh（需权限等级 2）：状态、重载、配置界面、模块开关，以及 probe 计数/扣除。
 *
 * <p>仅当 {@code -Ddwh.debug=true} 时额外注册调试命令 {@code dwhdebug}
 * （dump / interact / where / call / entries / trade / starter / force / put）。
 */
public final class WarehouseCommands {

    /**
     * Private constructor: the class only holds static registration and handler methods and is
     * never instantiated.
     */
    private WarehouseCommands() {
    }

    /** 为 true（-Ddwh.debug=true）时额外注册 dwhdebug 调试命令。 */
    private static final boolean DEBUG = Boolean.getBoolean("dwh.debug");

    /**
     * Builds both trees on the given dispatcher. DEBUG is read once, at class initialization,
     * through Boolean.getBoolean, which is true only when the property text is "true" in any
     * letter case. Setting the property after the class has loaded therefore never adds dwhdebug.
     * Each node's executes lambda parses its arguments and forwards them to a handler. Integer
     * arguments declared with a minimum of 1 mean probe take never receives zero or negative
     * counts.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        if (DEBUG) {
            registerDebug(dispatcher); // 调试命令——无 -Ddwh.debug 时整条不挂
        }

        // The requires predicate on the root node gates the whole subtree. A source failing it can
        // use none of the /dwh subcommands.
        dispatcher.register(class_2170.method_9247("dwh")
                .requires(source -> source.method_9259(2))
                .then(class_2170.method_9247("status").executes(ctx -> status(ctx.getSource())))
                .then(class_2170.method_9247("reload").executes(ctx -> {
                    // Loading comes first, and the reply reads WarehouseConfig.get() only
                    // afterwards. The message therefore reports the values just loaded, not the
                    // ones that were active before the reload.
                    WarehouseConfig.load();
                    // 重载后标记同步脏、重挂命令过滤，并向所有客户端广播配置。
                    WarehouseSync.markDirty();
                    LateJoinAndCommandModule.applyCommandFilterState(ctx.getSource().method_9211(), true);
                    DWarehouse.broadcastConfigSync(ctx.getSource().method_9211());
                    WarehouseConfig cfg = WarehouseConfig.get();
                    send(ctx.getSource(), "配置已重载 enabled=" + cfg.enabled
                            + " lateJoin=" + cfg.lateJoinCareerFix
                            + " prune=" + cfg.pruneDebugCommands);
                    return 1;
                }))
                .then(class_2170.method_9247("ui").executes(ctx -> openUi(ctx.getSource())))
                // `/dwh toggle <模块>` 在当前值上取反，`/dwh toggle <模块> on|off` 显式给态。
                .then(class_2170.method_9247("toggle")
                        .then(class_2170.method_9244("module", StringArgumentType.word())
                                // 无 state → 在当前值上取反
                                .executes(ctx -> toggleModule(ctx.getSource(),
                                        StringArgumentType.getString(ctx, "module"), null))
                                .then(class_2170.method_9244("state", StringArgumentType.word())
                                        .executes(ctx -> toggleModule(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "module"),
                                                StringArgumentType.getString(ctx, "state"))))))
                .then(class_2170.method_9247("probe")
                        .then(class_2170.method_9247("count")
                                .then(class_2170.method_9247("currency").executes(ctx -> countCurrency(ctx.getSource())))
                                .then(class_2170.method_9247("named")
                                        .then(class_2170.method_9244("item", class_2232.method_9441())
                                                .then(class_2170.method_9244("name", StringArgumentType.string())
                                                        .executes(ctx -> countNamed(ctx.getSource(),
                                                                class_2232.method_9443(ctx, "item"),
                                                                StringArgumentType.getString(ctx, "name")))))))
                        .then(class_2170.method_9247("take")
                                .then(class_2170.method_9247("currency")
                                        .then(class_2170.method_9244("n", IntegerArgumentType.integer(1))
                                                .executes(ctx -> takeCurrency(ctx.getSource(),
                                                        IntegerArgumentType.getInteger(ctx, "n")))))
                                .then(class_2170.method_9247("named")
                                        .then(class_2170.method_9244("item", class_2232.method_9441())
                                                .then(class_2170.method_9244("name", StringArgumentType.string())
                                                        .then(class_2170.method_9244("n", IntegerArgumentType.integer(1))
                                                                .executes(ctx -> takeNamed(ctx.getSource(),
                                                                        class_2232.method_9443(ctx, "item"),
                                                                        StringArgumentType.getString(ctx, "name"),
                                                                        IntegerArgumentType.getInteger(ctx, "n"))))))))));
    }

    /**
     * Called from register only when DEBUG is set, with the same level-2 requirement as /dwh. Most
     * handlers call method_9207 on the source, and they pass its CommandSyntaxException on to
     * Brigadier rather than catching it. Several subcommands act without any balance or
     * availability check.
     */
    private static void registerDebug(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("dwhdebug")
                        .requires(source -> source.method_9259(2))
                        .then(class_2170.method_9247("dump").executes(ctx -> debugDump(ctx.getSource())))
                        // 对当前庇护所工作台/烹饪台位置模拟一次交互
                        .then(class_2170.method_9247("interact")
                                .then(class_2170.method_9247("workbench")
                                        .executes(ctx -> debugInteract(ctx.getSource(), false)))
                                .then(class_2170.method_9247("cooking")
                                        .executes(ctx -> debugInteract(ctx.getSource(), true))))
                        // 反射读取 ExampleMod 的静态字段
                        .then(class_2170.method_9247("where")
                                .then(class_2170.method_9244("field", StringArgumentType.word()).executes(ctx -> {
                                    String field = StringArgumentType.getString(ctx, "field");
                                    try {
                                        // getDeclaredField finds fields declared directly on
                                        // ExampleMod, of any visibility, but not inherited ones.
                                        // setAccessible then lets private fields be read.
                                        Field f = ExampleMod.class.getDeclaredField(field);
                                        f.setAccessible(true);
                                        // get(null) reads the field as a static. The value is
                                        // printed through string concatenation, so it shows in its
                                        // own toString form.
                                        send(ctx.getSource(), field + " = " + f.get(null));
                                        return 1;
                                    } catch (ReflectiveOperationException e) {
                                        send(ctx.getSource(), "读取失败 " + e);
                                        return 0;
                                    }
                                })))
                        // 反射调用 ExampleMod/FogTitanLoot 上的静态 (ServerPlayer[, int]) 方法
                        .then(class_2170.method_9247("call")
                                .then(class_2170.method_9244("method", StringArgumentType.word())
                                        .executes(ctx -> debugCall(ctx.getSource(),
                                                StringArgumentType.getString(ctx, "method"), null))
                                        .then(class_2170.method_9244("n", IntegerArgumentType.integer(1))
                                                .executes(ctx -> debugCall(ctx.getSource(),
                                                        StringArgumentType.getString(ctx, "method"),
                                                        IntegerArgumentType.getInteger(ctx, "n"))))))
                        // 列出 TraderCatalog 的全部商品
                        .then(class_2170.method_9247("entries").executes(ctx -> {
                            // Prints one chat line per catalog entry. Each material adds a piece
                            // of the form " item「name」xcount" after the currency cost, so an entry
                            // with two materials ends with two such pieces.
                            for (TraderCatalog.Entry e : TraderCatalog.allEntries()) {
                                StringBuilder mats = new StringBuilder();
                                for (TraderCatalog.MaterialCost m : e.materials()) {
                                    mats.append(' ').append(m.item()).append('「').append(m.name())
                                            .append("」x").append(m.count());
                                }
                                send(ctx.getSource(), "#" + e.id() + " " + e.name() + " ["
                                        + e.purchaseKind() + "] 货币=" + e.currencyCost() + mats);
                            }
                            return 1;
                        }))
                        // 按商品 id 走购买流程
                        .then(class_2170.method_9247("trade")
                                .then(class_2170.method_9244("id", IntegerArgumentType.integer(0))
                                        .then(class_2170.method_9244("qty", IntegerArgumentType.integer(1, 64))
                                                .executes(ctx -> {
                                                    // Argument bounds already force id >= 0 and qty in
                                                    // 1..64. An unknown id stops at the check below,
                                                    // with 0, before any purchase logic runs.
                                                    class_3222 player = ctx.getSource().method_9207();
                                                    Optional<TraderCatalog.Entry> entry =
                                                            TraderCatalog.findById(IntegerArgumentType.getInteger(ctx, "id"));
                                                    if (entry.isEmpty()) {
                                                        send(ctx.getSource(), "没有这个商品 id");
                                                        return 0;
                                                    }
                                                    // dwh$tryPurchase signals success with null and
                                                    // failure with a message. The reply and the command
                                                    // result (1 or 0) both follow that null test.
                                                    String error = ExampleModInvoker.dwh$tryPurchase(player, entry.get(),
                                                            IntegerArgumentType.getInteger(ctx, "qty"));
                                                    send(ctx.getSource(), error == null
                                                            ? "购买成功：" + entry.get().name()
                                                            : "购买失败：" + error);
                                                    return error == null ? 1 : 0;
                                                }))))
                        .then(class_2170.method_9247("starter").executes(ctx -> {
                            // Triggers the starter-consumable routine for the executing player and
                            // always reports success. Whether anything was actually given is not
                            // checked here.
                            ExampleModInvoker.dwh$ensureStarterConsumables(ctx.getSource().method_9207());
                            send(ctx.getSource(), "已触发新手消耗品补发");
                            return 1;
                        }))
                        // 不检查余额，直接走 dwh$consume* 扣除
                        .then(class_2170.method_9247("force")
                                .then(class_2170.method_9247("currency")
                                        .then(class_2170.method_9244("n", IntegerArgumentType.integer(1))
                                                .executes(ctx -> {
                                                    // Unlike probe take, no count is checked first. The
                                                    // reply only confirms that the call returned without
                                                    // throwing.
                                                    ExampleModInvoker.dwh$consumeCurrency(ctx.getSource().method_9207(),
                                                            IntegerArgumentType.getInteger(ctx, "n"));
                                                    send(ctx.getSource(), "force 扣除返回（未抛异常）");
                                                    return 1;
                                                })))
                                .then(class_2170.method_9247("named")
                                        .then(class_2170.method_9244("item", class_2232.method_9441())
                                                .then(class_2170.method_9244("name", StringArgumentType.string())
                                                        .then(class_2170.method_9244("n", IntegerArgumentType.integer(1))
                                                                .executes(ctx -> {
                                                                    // The item id is turned into a class_1792 by
                                                                    // class_7923.field_41178.method_10223, the same
                                                                    // lookup countNamed uses. That item goes straight to
                                                                    // dwh$consumeNamed with the name and count.
                                                                    ExampleModInvoker.dwh$consumeNamed(
                                                                            ctx.getSource().method_9207(),
                                                                            class_7923.field_41178.method_10223(
                                                                                    class_2232.method_9443(ctx, "item")),
                                                                            StringArgumentType.getString(ctx, "name"),
                                                                            IntegerArgumentType.getInteger(ctx, "n"));
                                                                    send(ctx.getSource(), "force 扣除返回（未抛异常）");
                                                                    return 1;
                                                                }))))))
                        // 把物品直接放进仓库；name 为空或 "-" 时不设自定义名
                        .then(class_2170.method_9247("put")
                                .then(class_2170.method_9247("currency")
                                        .then(class_2170.method_9244("n", IntegerArgumentType.integer(1))
                                                .executes(ctx -> debugPut(ctx.getSource(),
                                                        ExampleModInvoker.dwh$createCurrency(1),
                                                        IntegerArgumentType.getInteger(ctx, "n")))))
                                .then(class_2170.method_9247("named")
                                        .then(class_2170.method_9244("item", class_2232.method_9441())
                                                .then(class_2170.method_9244("name", StringArgumentType.string())
                                                        .then(class_2170.method_9244("n", IntegerArgumentType.integer(1))
                                                                .executes(ctx -> {
                                                                    // A fresh one-item stack of the chosen item serves
                                                                    // as the template. debugPut inserts n units of that
                                                                    // resource, independent of the stack's own count.
                                                                    class_1799 stack = new class_1799(
                                                                            class_7923.field_41178.method_10223(
                                                                                    class_2232.method_9443(ctx, "item")));
                                                                    String name = StringArgumentType.getString(ctx, "name");
                                                                    // StringArgumentType.string() accepts a quoted empty
                                                                    // string, so both "" and - leave the stack unnamed.
                                                                    // Any other text is set as a literal text component
                                                                    // under class_9334.field_49631.
                                                                    if (!name.isEmpty() && !name.equals("-")) {
                                                                        stack.method_57379(class_9334.field_49631,
                                                                                class_2561.method_43470(name));
                                                                    }
                                                                    return debugPut(ctx.getSource(), stack,
                                                                            IntegerArgumentType.getInteger(ctx, "n"));
                                                                }))))))
        );
    }

    /**
     * The cooking flag picks which static position field to read and is also passed as the
     * method's last argument. A workbench call therefore always pairs activeShelterWorkbenchPosA
     * with false, and a cooking call pairs the furnace position with true.
     */
    private static int debugInteract(class_2168 source, boolean cooking) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        try {
            String field = cooking ? "activeShelterCookingFurnacePosA" : "activeShelterWorkbenchPosA";
            Field posField = ExampleMod.class.getDeclaredField(field);
            posField.setAccessible(true);
            class_2338 pos = (class_2338) posField.get(null);
            Method m = ExampleMod.class.getDeclaredMethod(
                    "handleShelterCraftingWorkbenchInteraction",
                    class_3222.class, class_1268.class, class_2338.class, boolean.class);
            m.setAccessible(true);
            // The target is null because the method is static. class_1268.field_5808 is supplied
            // as the hand argument.
            Object result = m.invoke(null, player, class_1268.field_5808, pos, cooking);
            // The result is printed as returned. A null result, including the return of a void
            // method, shows as "null".
            send(source, (cooking ? "烹饪台 " : "工作台 ") + pos.method_23854() + " -> " + result);
            return 1;
        } catch (ReflectiveOperationException e) {
            send(source, "触发失败 " + e);
            return 0;
        }
    }

    /**
     * Looks for a static method named methodName whose parameters are exactly (class_3222) when n
     * is null, or (class_3222, int) otherwise. Methods of any other shape are skipped. For
     * example, "call foo 3" ignores a static foo(class_3222) and accepts only foo(class_3222,
     * int). The player comes from the source before the search, so a non-player source fails
     * before any lookup.
     */
    private static int debugCall(class_2168 source, String methodName, Integer n)
            throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        Method target = null;
        Class<?>[] owners = {ExampleMod.class, FogTitanLoot.class};
        // ExampleMod is searched before FogTitanLoot. Within a class, the first match in
        // getDeclaredMethods order wins.
        for (Class<?> owner : owners) {
            for (Method m : owner.getDeclaredMethods()) {
                Class<?>[] params = m.getParameterTypes();
                boolean shape = n == null
                        ? (params.length == 1 && params[0] == class_3222.class)
                        : (params.length == 2 && params[0] == class_3222.class && params[1] == int.class);
                if (m.getName().equals(methodName) && Modifier.isStatic(m.getModifiers()) && shape) {
                    target = m;
                    break;
                }
            }
            // Stops at the first class with a match, so a same-shaped method on FogTitanLoot is
            // used only when ExampleMod has none.
            if (target != null) break;
        }
        if (target == null) {
            send(source, "找不到静态方法 " + methodName + (n == null ? "(ServerPlayer)" : "(ServerPlayer,int)"));
            return 0;
        }
        try {
            target.setAccessible(true);
            // The Integer n is unboxed by invoke to fill the int parameter, and the player is
            // passed for the class_3222 parameter.
            Object result = (n == null) ? target.invoke(null, player) : target.invoke(null, player, n);
            // invoke returns null for a void method, so the return type is checked to print
            // "(void)" instead.
            send(source, methodName + " -> " + (target.getReturnType() == void.class ? "(void)" : result));
            return 1;
        } catch (InvocationTargetException e) {
            send(source, methodName + " 抛出 " + e.getCause());
            return 0;
        } catch (ReflectiveOperationException e) {
            send(source, methodName + " 反射失败 " + e);
            return 0;
        }
    }

    /**
     * A null context means the warehouse is unavailable; resolve is then called again only to
     * obtain the failure reason. Otherwise the template becomes an ItemResource and n units are
     * inserted with Action.EXECUTE on behalf of ctx.actor(). The reply shows the amount insert
     * returned, and the command returns 1 regardless of that amount.
     */
    private static int debugPut(class_2168 source, class_1799 template, int n)
            throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        Warehouse.Ctx ctx = Warehouse.open(player);
        if (ctx == null) {
            send(source, "仓库对你不可用：" + Warehouse.resolve(player).failure());
            return 0;
        }
        ItemResource resource = ItemResource.ofItemStack(template);
        long inserted = ctx.root().insert(resource, n, Action.EXECUTE, ctx.actor());
        send(source, "已放入仓库 " + Warehouse.describe(resource) + " x" + inserted);
        return 1;
    }

    /**
     * Walks the root storage in getAll order. Item resources are printed through
     * Warehouse.describe and any other resource through its toString. With 55 kinds it prints 40
     * lines plus the notice and returns 40. With an empty warehouse it prints nothing and returns
     * 0.
     */
    private static int debugDump(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        Warehouse.Ctx ctx = Warehouse.open(player);
        if (ctx == null) {
            send(source, "仓库对你不可用：" + Warehouse.resolve(player).failure());
            return 0;
        }
        int shown = 0;
        for (ResourceAmount ra : ctx.root().getAll()) {
            if (ra.resource() instanceof ItemResource ir) {
                send(source, Warehouse.describe(ir) + " x" + ra.amount());
            } else {
                send(source, ra.resource() + " x" + ra.amount());
            }
            // The counter is incremented before the comparison, so the loop breaks right after the
            // 40th line has been sent.
            if (++shown >= 40) { // 聊天行数有限，只列前 40 种
                send(source, "…（只显示前 40 种）");
                break;
            }
        }
        return shown;
    }

    /**
     * /dwh ui：先向该玩家下发一次配置同步，再推送 {@link OpenConfigScreenPayload} 让客户端打开配置界面。
     * 客户端无法接收该 payload 时只给出提示并返回 0。
     */
    private static int openUi(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        // The config sync is sent before the capability check, so a client that cannot open the
        // screen still receives the current config.
        DWarehouse.sendConfigSync(player);
        // canSend is true only when the client has registered a receiver for this payload type.
        if (!ServerPlayNetworking.canSend(player, OpenConfigScreenPayload.TYPE)) {
            send(source, "你的客户端未安装新版「尘土哀歌：综合增强」界面包，可使用 /dwh toggle <模块> [on|off] 切换功能。");
            return 0;
        }
        ServerPlayNetworking.send(player, OpenConfigScreenPayload.INSTANCE);
        return 1;
    }

    /**
     * 服务端单开关切换：无 state 时在当前值上取反，否则按 on/off 等显式给态；
     * 改完的 {@link WarehouseConfig} 经 {@code DWarehouse.applyServerConfigFlags} 应用并同步。
     */
    private static int toggleModule(class_2168 source, String module, String stateArg) {
        WarehouseConfig cfg = WarehouseConfig.get();
        // parseToggle maps a null argument to null, so explicit == null has two meanings. The
        // stateArg check below separates "no state given", which flips the value, from
        // "unrecognized state", which is rejected.
        Boolean explicit = parseToggle(stateArg);
        if (stateArg != null && explicit == null) {
            send(source, "无效状态：" + stateArg + "，请使用 on/off 或 true/false");
            return 0;
        }
        // Lower-casing with Locale.ROOT makes aliases match regardless of case and default locale.
        // For example, "COIN" becomes "coin" and selects the currency case.
        String key = module.toLowerCase(Locale.ROOT);
        boolean next;
        // Each case sets one boolean on the object returned by WarehouseConfig.get(). For example,
        // toggle craft with warehouseCrafting=true and no state gives next=false.
        switch (key) {
            case "enabled", "warehouse", "all" -> {
                next = explicit != null ? explicit : !cfg.enabled;
                cfg.enabled = next;
            }
            case "crafting", "craft", "cook" -> {
                next = explicit != null ? explicit : !cfg.warehouseCrafting;
                cfg.warehouseCrafting = next;
            }
            case "currency", "coin", "fog" -> {
                next = explicit != null ? explicit : !cfg.warehouseCurrency;
                cfg.warehouseCurrency = next;
            }
            case "building", "build", "renovation" -> {
                next = explicit != null ? explicit : !cfg.warehouseBuilding;
                cfg.warehouseBuilding = next;
            }
            case "audit", "auditlog" -> {
                next = explicit != null ? explicit : !cfg.auditLog;
                cfg.auditLog = next;
            }
            case "latejoin", "career" -> {
                next = explicit != null ? explicit : !cfg.lateJoinCareerFix;
                cfg.lateJoinCareerFix = next;
            }
            case "prune", "commands", "filter" -> {
                next = explicit != null ? explicit : !cfg.pruneDebugCommands;
                cfg.pruneDebugCommands = next;
            }
            // An unknown module returns before any field is set or applied, so the config is left
            // as it was.
            default -> {
                send(source, "未知模块：" + module + "。可选: enabled | crafting | currency | building | audit | latejoin | prune");
                return 0;
            }
        }
        // The flags are built from the changed config and applied with the server. The reply
        // echoes the alias as typed (lower-cased), not a canonical module name.
        DWarehouse.applyServerConfigFlags(source.method_9211(), ConfigFlags.fromConfig(cfg));
        send(source, "已将 " + key + " 设置为 " + (next ? "开启" : "关闭") + "（已热同步）");
        return 1;
    }

    /** on/off 文本解析：多种写法归一，无法识别时返回 null。 */
    private static Boolean parseToggle(String raw) {
        // A null input stands for an omitted state, which the caller treats as "flip".
        if (raw == null) return null;
        // Matching ignores case: "Yes" gives true, "0" gives false, and "maybe" gives null.
        return switch (raw.toLowerCase(Locale.ROOT)) {
            case "on", "true", "1", "yes", "enable", "enabled" -> true;
            case "off", "false", "0", "no", "disable", "disabled" -> false;
            default -> null;
        };
    }

    /** 一页汇总：开关、同步间隔、两个终端位置、庇护所世界、对执行者的可用性。 */
    private static int status(class_2168 source) {
        // Both terminal positions and the world key may be null. Each is then printed as 未登记
        // instead of a value.
        class_2338 shelterPos = ShelterStorageNameMarkers.getActiveTerminalPos();
        class_2338 buildBasePos = BuildBaseStorageNameMarkers.getActiveTerminalPos();
        class_5321<class_1937> world = ExampleMod.getActiveShelterWorldKey();
        WarehouseConfig cfg = WarehouseConfig.get();
        send(source, "warehouse=" + cfg.enabled
                + " (craft=" + cfg.warehouseCrafting
                + ", currency=" + cfg.warehouseCurrency
                + ", build=" + cfg.warehouseBuilding
                + ", audit=" + cfg.auditLog
                + ", interval=" + cfg.syncIntervalTicks + ") lateJoin=" + cfg.lateJoinCareerFix
                + " pruneCommands=" + cfg.pruneDebugCommands
                + "(captured=" + LateJoinAndCommandModule.capturedDebugCommandCount() + ")");
        send(source, "庇护所终端=" + (shelterPos == null ? "未登记" : shelterPos.method_23854())
                + " 建造基地终端=" + (buildBasePos == null ? "未登记" : buildBasePos.method_23854())
                + " 庇护所世界=" + (world == null ? "未登记" : world.method_29177()));
        // The availability line is computed only when the source's method_9228 result is a
        // class_3222. Any other source, for example a console, gets the hint line instead.
        if (source.method_9228() instanceof class_3222 player) {
            Warehouse.Resolved resolved = Warehouse.resolve(player);
            if (resolved.ctx() == null) {
                send(source, "对你不可用：" + resolved.failure());
            } else {
                int kinds = 0;
                // Counts entries from getAll one by one, so the figure is the number of distinct
                // resources, not their summed amounts.
                for (ResourceAmount ignored : resolved.ctx().root().getAll()) kinds++;
                send(source, "对你可用，仓库里共 " + kinds + " 种资源");
            }
        } else {
            send(source, "（以玩家身份执行才会检查对该玩家是否可用）");
        }
        return 1;
    }

    // ===================== probe：背包单独计数与背包+仓库合计对比，以及按合计扣除 =====================

    private static int countCurrency(class_2168 source) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        // The same invoker runs twice, once wrapped in Scope.call and once bare, and only the bare
        // result is returned. For example, 3 in the backpack and 20 in storage prints 3 and 23 and
        // returns 23.
        int inventoryOnly = Scope.call(() -> ExampleModInvoker.dwh$countCurrency(player)); // 仅背包
        int total = ExampleModInvoker.dwh$countCurrency(player); // 背包+仓库合计
        send(source, "金属货币：背包=" + inventoryOnly + " 合计(背包+仓库)=" + total);
        return total;
    }

    private static int countNamed(class_2168 source, class_2960 id, String name)
            throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        // The id is resolved to a class_1792 once, and both counts use that item with the exact
        // name text.
        class_1792 item = class_7923.field_41178.method_10223(id);
        int inventoryOnly = Scope.call(() -> ExampleModInvoker.dwh$countNamed(player, item, name));
        int total = ExampleModInvoker.dwh$countNamed(player, item, name);
        send(source, id + "「" + name + "」：背包=" + inventoryOnly + " 合计(背包+仓库)=" + total);
        return total;
    }

    private static int takeCurrency(class_2168 source, int n) throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        // The combined count is checked before consuming, so consumption is attempted only when
        // enough exists. For example, have=5 and n=8 replies with the shortfall, takes nothing and
        // returns 0.
        int have = ExampleModInvoker.dwh$countCurrency(player);
        if (have < n) {
            send(source, "金属货币不足：需要 " + n + "，合计只有 " + have);
            return 0;
        }
        ExampleModInvoker.dwh$consumeCurrency(player, n);
        send(source, "已扣除金属货币 " + n);
        return 1;
    }

    private static int takeNamed(class_2168 source, class_2960 id, String name, int n)
            throws CommandSyntaxException {
        class_3222 player = source.method_9207();
        class_1792 item = class_7923.field_41178.method_10223(id);
        // Same rule as takeCurrency: the combined count for this item and name must reach n,
        // otherwise nothing is consumed.
        int have = ExampleModInvoker.dwh$countNamed(player, item, name);
        if (have < n) {
            send(source, id + "「" + name + "」不足：需要 " + n + "，合计只有 " + have);
            return 0;
        }
        // Runs only after the check above has passed, so it is asked for at most the counted
        // amount.
        ExampleModInvoker.dwh$consumeNamed(player, item, name, n);
        send(source, "已扣除 " + id + "「" + name + "」" + n);
        return 1;
    }

    private static void send(class_2168 source, String message) {
        // Prefixes every reply with "[dwh] " and builds it as a literal text component inside a
        // supplier. method_9226 receives that supplier with false as its second argument.
        source.method_9226(() -> class_2561.method_43470("[dwh] " + message), false);
    }
}
