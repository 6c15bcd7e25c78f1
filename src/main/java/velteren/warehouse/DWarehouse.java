/*
 * Wires the mod into the server by registering payload codecs, a receiver for client config edits,
 * lifecycle and tick events, connection events and commands. Each callback delegates to
 * WarehouseConfig, WarehouseSync, LateJoinAndCommandModule or WarehouseCommands. A config edit
 * from a client goes through applyServerConfigFlags, which changes the shared config, saves it,
 * marks warehouse sync dirty, re-applies command filtering and pushes a fresh
 * AddonConfigSyncPayload to every online player. Sync and module state are reset both at start and
 * at stop, so a later start in the same process begins empty.
 */
package velteren.warehouse;

import com.example.BuildBaseStorageNameMarkers;
import com.example.ShelterStorageNameMarkers;

import velteren.warehouse.net.AddonConfigSyncPayload;
import velteren.warehouse.net.AddonConfigUpdatePayload;
import velteren.warehouse.net.ConfigFlags;
import velteren.warehouse.net.OpenConfigScreenPayload;
import velteren.warehouse.net.WarehouseCountsPayload;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_124;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 综合增强入口：注册网络负载、服务器生命周期与 tick 事件、玩家连接事件以及命令。
 */
public class DWarehouse implements ModInitializer {
    /**
     * Also used as the logger name; the "[dwh]" prefix in messages is separate from it.
     */
    public static final String MOD_ID = "velteren_warehouse";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    @Override
    public void onInitialize() {
        // Every S2C type that sendConfigSync and the sync code send must be registered here before
        // ServerPlayNetworking.send can encode it.
        PayloadTypeRegistry.playS2C().register(WarehouseCountsPayload.TYPE, WarehouseCountsPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(AddonConfigSyncPayload.TYPE, AddonConfigSyncPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(OpenConfigScreenPayload.TYPE, OpenConfigScreenPayload.CODEC);
        // C2S：客户端提交服务端功能开关修改
        PayloadTypeRegistry.playC2S().register(AddonConfigUpdatePayload.TYPE, AddonConfigUpdatePayload.CODEC);
        ServerPlayNetworking.registerGlobalReceiver(AddonConfigUpdatePayload.TYPE, (payload, context) -> {
            class_3222 player = context.player();
            MinecraftServer server = context.server();
            // Work is queued with server.execute, so the permission check and the config change
            // run as a server task, not inside the receiver callback.
            server.execute(() -> {
                // 服务端功能开关只允许 OP 修改。普通玩家发来的 payload 直接拒绝并回推当前状态。
                if (!player.method_5687(2)) {
                    player.method_43496(class_2561.method_43470(
                        "[dwh] 权限不足：仅管理员（OP 2级）可修改服务端功能开关。")
                            .method_27692(class_124.field_1061));
                    // A rejected sender gets the server's current flags back, which overwrites
                    // whatever toggles its client changed.
                    sendConfigSync(player);
                    return;
                }
                // The confirmation is sent after applyServerConfigFlags has already broadcast, so
                // the sender receives the new snapshot first.
                applyServerConfigFlags(server, payload.flags());
                player.method_43496(class_2561.method_43470("[dwh] 已保存并应用服务端功能开关（已热同步全服）。")
                    .method_27692(class_124.field_1060));
            });
        });

        ServerLifecycleEvents.SERVER_STARTING.register(server -> {
            // Config is reloaded from disk before the caches reset, so the log line below shows
            // the freshly loaded values.
            WarehouseConfig.load();
            WarehouseSync.reset();
            LateJoinAndCommandModule.reset();
            WarehouseConfig cfg = WarehouseConfig.get();
            LOGGER.info("[dwh] 综合增强已加载：warehouse={} lateJoin={} pruneCommands={}",
                cfg.enabled, cfg.lateJoinCareerFix, cfg.pruneDebugCommands);
        });

        // 服务器启动完成后采集命令树并应用命令过滤。
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Runs after SERVER_STARTING has reset the module, so the command capture starts from
            // empty state.
            LateJoinAndCommandModule.captureAndApplyCommands(server, true);
        });

        // 数据包重载成功后重新采集并应用命令过滤。
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
            // A failed reload skips recapture and leaves the previously applied filter in place.
            if (success) {
                LateJoinAndCommandModule.captureAndApplyCommands(server, true);
            }
        });

        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            WarehouseSync.reset();
            LateJoinAndCommandModule.reset();
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            // Each tick runs warehouse sync before the late-join module.
            WarehouseSync.tick(server);
            LateJoinAndCommandModule.onEndServerTick(server);
        });
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            class_3222 player = handler.method_32311();
            LateJoinAndCommandModule.onPlayerJoin(player);
            // Each joining player gets a snapshot right away, built with their own permission bit
            // and warehouse summary.
            sendConfigSync(player);
        });
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) -> {
            class_3222 player = handler.method_32311();
            // Both modules drop per-player state on disconnect. WarehouseSync is handled first.
            WarehouseSync.onLeave(player);
            LateJoinAndCommandModule.onPlayerDisconnect(player);
        });

        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> {
            WarehouseCommands.register(dispatcher);
        });
    }

    /** 应用客户端提交的服务端功能开关（拷贝到 config、保存磁盘、重建过滤状态并广播给全部玩家）。 */
    public static void applyServerConfigFlags(MinecraftServer server, ConfigFlags flags) {
        WarehouseConfig cfg = WarehouseConfig.get();
        // Mutates the shared config object in place, so code reading WarehouseConfig.get() sees
        // the new values before save finishes.
        flags.applyTo(cfg);
        WarehouseConfig.save();
        WarehouseSync.markDirty();
        LateJoinAndCommandModule.applyCommandFilterState(server, true);
        // Broadcast comes last, so each snapshot carries the saved flags and the captured
        // debug-command count left after the filter is re-applied.
        broadcastConfigSync(server);
        LOGGER.info("[dwh] 服务端开关已更新：enabled={} crafting={} currency={} building={} audit={} interval={} lateJoin={} prune={}",
            flags.enabled(), flags.warehouseCrafting(), flags.warehouseCurrency(), flags.warehouseBuilding(),
            flags.auditLog(), flags.syncIntervalTicks(), flags.lateJoinCareerFix(), flags.pruneDebugCommands());
    }

    /** 把当前服务端开关同步给全部在线玩家。 */
    public static void broadcastConfigSync(MinecraftServer server) {
        // A null server is tolerated and sends nothing.
        if (server == null) return;
        for (class_3222 player : server.method_3760().method_14571()) {
            sendConfigSync(player);
        }
    }

    /** 向单个玩家发送服务端开关快照（玩家不可接收时跳过）。 */
    public static void sendConfigSync(class_3222 player) {
        // Players whose client cannot receive the sync channel are skipped silently. A null player
        // is skipped too.
        if (player == null || !ServerPlayNetworking.canSend(player, AddonConfigSyncPayload.TYPE)) return;
        String summary = buildWarehouseSummary(player);
        AddonConfigSyncPayload payload = new AddonConfigSyncPayload(
            ConfigFlags.fromConfig(WarehouseConfig.get()), player.method_5687(2),
            LateJoinAndCommandModule.capturedDebugCommandCount(),
            summary);
        ServerPlayNetworking.send(player, payload);
    }

    /** 仓库可用时给出庇护所与基地终端位置，否则返回解析失败原因。 */
    private static String buildWarehouseSummary(class_3222 player) {
        // Both terminal positions are read even when resolution fails, but they are used only in
        // the success text.
        class_2338 shelterPos = ShelterStorageNameMarkers.getActiveTerminalPos();
        class_2338 basePos = BuildBaseStorageNameMarkers.getActiveTerminalPos();
        Warehouse.Resolved resolved = Warehouse.resolve(player);
        if (resolved.ctx() != null) {
            return "当前可用 · 庇护所=" + fmtPos(shelterPos) + " · 基地=" + fmtPos(basePos);
        }
        // On failure the player sees resolve's failure text instead of positions.
        return resolved.failure();
    }

    private static String fmtPos(class_2338 pos) {
        // Null means that terminal is not registered.
        return pos == null ? "未登记" : pos.method_23854();
    }

}
