/*
 * Wires up the client side at startup. It loads the client config, then registers a key binding,
 * three packet receivers, a disconnect handler, a tick handler and the /dwhui command. Counts
 * packets feed ClientWarehouseCache and config packets feed ClientConfigState, and disconnecting
 * empties both. Every way of opening the config screen ends in openConfigScreen: the tick handler
 * calls it directly, while the packet and command handlers hand it to the client thread through
 * execute.
 */
package velteren.warehouse.client;

import velteren.warehouse.net.AddonConfigSyncPayload;
import velteren.warehouse.net.OpenConfigScreenPayload;
import velteren.warehouse.net.WarehouseCountsPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

/**
 * 客户端入口：按键开配置界面、客户端命令、收包写缓存、断线清缓存。
 */
public class DWarehouseClient implements ClientModInitializer {

    private static class_304 openConfigKey;

    @Override
    public void onInitializeClient() {
        // Loaded first so the display switches are in place before any packet can arrive.
        ClientAddonConfig.load();

        // 默认 F8（可在控制菜单改键）
        openConfigKey = KeyBindingHelper.registerKeyBinding(new class_304(
                "key.velteren_warehouse.open_config",
                class_3675.class_307.field_1668,
                297,
                "category.velteren_warehouse"));
        // 收包写缓存
        ClientPlayNetworking.registerGlobalReceiver(WarehouseCountsPayload.TYPE,
                (payload, ctx) -> ClientWarehouseCache.set(payload));
        // 收服务端配置快照
        ClientPlayNetworking.registerGlobalReceiver(AddonConfigSyncPayload.TYPE,
                (payload, ctx) -> ClientConfigState.update(payload));
        // 服务端要求打开配置界面
        ClientPlayNetworking.registerGlobalReceiver(
                OpenConfigScreenPayload.TYPE,
                (payload, context) -> context.client().execute(DWarehouseClient::openConfigScreen));
        // 离开世界即清空缓存与配置快照
        ClientPlayConnectionEvents.DISCONNECT.register((handler, mc) -> {
            // Both are emptied so that the next server joined never shows totals or settings left
            // over from the previous one.
            ClientWarehouseCache.clear();
            ClientConfigState.clear();
        });
        // 每 tick 消费按键
        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            while (openConfigKey.method_1436()) openConfigScreen();
        });

        // 客户端 /dwhui 命令：打开配置界面.
        ClientCommandRegistrationCallback.EVENT.register((dispatcher, buildContext) -> dispatcher.register(
                ClientCommandManager.literal("dwhui").executes(ctx -> {
                    // 交给客户端主线程打开
                    class_310.method_1551().execute(DWarehouseClient::openConfigScreen);
                    // 1 is returned as the command's result count.
                    return 1;
                })));
    }

    /** 打开配置界面，以当前界面为父界面. */
    public static void openConfigScreen() {
        // Expected to run on the client thread; the packet and command paths wrap this call in
        // execute to get there.
        class_310 mc = class_310.method_1551();
        mc.method_1507(new VelteRenConfigScreen(mc.field_1755));
    }
}
