/*
 * Links a player to a Refined Storage view and works on it. resolve runs an ordered chain of
 * checks (config, thread, site, registered terminal position, loaded chunk, online grid, network,
 * EXTRACT permission, storage component). It returns the first failure's text, or a Ctx holding
 * the storage component and a PlayerActor. list walks every resource in that component and keeps
 * item entries that pass the Matcher. count and take build on list, and take adapts the component
 * to Allocator.Store so allocation works through extract and insert as that player.
 */
package velteren.warehouse;

import com.example.BuildBaseStorageNameMarkers;
import com.example.ShelterStorageNameMarkers;
import com.example.WarehouseSite;
import com.example.compat.refinedstorage.ShelterTerminalStorage;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.storage.Actor;
import com.refinedmods.refinedstorage.common.api.security.SecurityHelper;
import com.refinedmods.refinedstorage.common.api.storage.PlayerActor;
import com.refinedmods.refinedstorage.common.grid.AbstractGridBlockEntity;
import com.refinedmods.refinedstorage.common.security.BuiltinPermission;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_7923;
import net.minecraft.class_9334;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

/**
 * 仓库接入：解析玩家所在庇护所或建造基地的 RS 仓库终端，取其网络的存储组件，
 * 提供列出、统计与取出。
 */
public final class Warehouse {
    private Warehouse() {}

    /** 仓库视图 = 网络存储组件 + RS actor。 */
    public record Ctx(StorageNetworkComponent root, Actor actor) {}

    /** resolve 结果：ctx 或失败理由。 */
    public record Resolved(@Nullable Ctx ctx, String failure) {
        /**
         * ok leaves the failure text empty and fail leaves ctx null, so callers tell the two apart
         * through ctx().
         */
        static Resolved ok(Ctx ctx) {
            return new Resolved(ctx, "");
        }

        static Resolved fail(String failure) {
            return new Resolved(null, failure);
        }

        @Nullable
        public Ctx ctx() {
            return ctx;
        }
    }

    /**
     * 解析玩家所在区域（庇护所 / 建造基地）的活动仓库终端网络；
     * 成功给出 ctx，失败给出理由。
     */
    public static Resolved resolve(class_3222 player) {
        if (!WarehouseConfig.get().enabled) {
            return Resolved.fail("配置已关闭 (enabled=false)");
        }
        MinecraftServer server = player.method_5682();
        // A null server and a false method_18854 both end here with the main-thread failure text.
        if (server == null || !server.method_18854()) {
            return Resolved.fail("不在服务端主线程");
        }
        WarehouseSite site = ShelterTerminalStorage.resolveWarehouseSite(player);
        if (site == null) {
            return Resolved.fail("玩家不在庇护所或建造基地仓库范围内");
        }
        // terminalPos uses the build-base marker for BUILD_BASE and the shelter marker for any
        // other site.
        class_2338 pos = terminalPos(site);
        if (pos == null) {
            return Resolved.fail("velteren 没有登记" + (site == WarehouseSite.BUILD_BASE ? "建造基地" : "庇护所") + "仓库终端位置");
        }
        class_3218 level = player.method_51469();
        // The loaded check comes before resolveActiveGrid and has its own message, so an unloaded
        // terminal chunk is reported separately from a missing grid.
        if (!level.method_22340(pos)) {
            return Resolved.fail("终端所在区块未加载");
        }
        AbstractGridBlockEntity grid = ShelterTerminalStorage.resolveActiveGrid(player);
        if (grid == null) {
            return Resolved.fail("终端不是在线的网格（断电/被拆/没放）");
        }
        Network network = grid.getNetworkForItem();
        if (network == null) {
            return Resolved.fail("网格没有加入任何网络");
        }
        // RS 安全管理器校验：玩家需要 EXTRACT 权限。
        if (!SecurityHelper.isAllowed(player, BuiltinPermission.EXTRACT, network)) {
            return Resolved.fail("RS 安全管理器拒绝了该玩家的 EXTRACT 权限");
        }
        StorageNetworkComponent root = network.getComponent(StorageNetworkComponent.class);
        if (root == null) {
            return Resolved.fail("网络没有存储组件");
        }
        // The actor wraps the player, so every extract and insert made through this Ctx is
        // attributed to that player.
        return Resolved.ok(new Ctx(root, new PlayerActor(player)));
    }

    @Nullable
    static class_2338 terminalPos(WarehouseSite site) {
        return site == WarehouseSite.BUILD_BASE
                ? BuildBaseStorageNameMarkers.getActiveTerminalPos()
                : ShelterStorageNameMarkers.getActiveTerminalPos();
    }

    /** 解析失败时返回 null。 */
    @Nullable
    public static Ctx open(class_3222 player) {
        // The failure text is discarded here; resolve gives the reason when it is needed.
        return resolve(player).ctx();
    }

    /** 全量列出仓库中匹配项（物品层 hint 只缩小遍历，最终以 Matcher.test 为准）。 */
    public static List<Allocator.Held<ItemResource>> list(Ctx ctx, Matcher matcher) {
        class_1792 hint = matcher.itemHint();
        List<Allocator.Held<ItemResource>> held = new ArrayList<>();
        // Every resource in the component is visited. Non-item resources and amounts of zero or
        // less are skipped before the hint check.
        for (ResourceAmount ra : ctx.root().getAll()) {
            if (!(ra.resource() instanceof ItemResource ir) || ra.amount() <= 0) {
                continue;
            }
            if (hint != null && ir.item() != hint) {
                continue;
            }
            // The test sees a one-item stack, while the held amount comes from the resource entry,
            // not from the stack.
            if (!matcher.test(ir.toItemStack(1))) {
                continue;
            }
            held.add(new Allocator.Held<>(ir, ra.amount()));
        }
        return held;
    }

    /** 玩家所在仓库中匹配项的总数；仓库不可用时为 0。 */
    public static long count(class_3222 player, Matcher matcher) {
        Ctx ctx = open(player);
        // An unresolved warehouse and an empty one both give 0.
        return ctx == null ? 0 : Allocator.total(list(ctx, matcher));
    }

    /** 仓库取货：按 Matcher 从仓库中取出 need 个。 */
    public static Allocator.Result<ItemResource> take(Ctx ctx, Matcher matcher, long need) {
        // The adapter maps execute=false to a simulated extract, while insert always executes.
        // Which calls are made, and when, is decided inside Allocator.take.
        Allocator.Store<ItemResource> store = new Allocator.Store<>() {
            @Override
            public long extract(ItemResource key, long amount, boolean execute) {
                return ctx.root().extract(key, amount,
                        execute ? Action.EXECUTE : Action.SIMULATE, ctx.actor());
            }

            @Override
            public long insert(ItemResource key, long amount) {
                return ctx.root().insert(key, amount, Action.EXECUTE, ctx.actor());
            }
        };
        // The list is built once before any extraction, so take works from the amounts present
        // when it starts.
        return Allocator.take(store, list(ctx, matcher), need);
    }

    /** 日志用：itemId + 显示名。 */
    public static String describe(ItemResource resource) {
        class_1799 stack = resource.toItemStack(1);
        // The display part comes from the class_9334.field_49631 component of the stack. Without
        // it only the registry id is returned; with it the result has the form id「name」.
        class_2561 name = stack.method_57824(class_9334.field_49631);
        String id = class_7923.field_41178.method_10221(resource.item()).toString();
        return name == null ? id : id + "「" + name.getString() + "」";
    }
}
