/*
 * Keeps the last server config payload in a volatile field: the receiver registered in
 * DWarehouseClient writes it, disconnect clears it, and readers get null until a payload arrives.
 */
package velteren.warehouse.client;

import velteren.warehouse.net.AddonConfigSyncPayload;

import org.jetbrains.annotations.Nullable;

/**
 * 客户端持有的服务端同步配置快照；无连接或未收包前为 null。
 */
public final class ClientConfigState {
    private ClientConfigState() {}

    private static volatile @Nullable AddonConfigSyncPayload serverSync = null;

    public static void update(AddonConfigSyncPayload payload) {
        serverSync = payload;
    }

    public static void clear() {
        serverSync = null;
    }

    public static @Nullable AddonConfigSyncPayload getServerSync() {
        return serverSync;
    }
}
