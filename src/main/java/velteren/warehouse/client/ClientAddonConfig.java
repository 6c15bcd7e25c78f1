/*
 * Holds the client display switches as one static instance that Gson loads from, and saves to, a
 * JSON file in the config directory. load parses the file, or falls back to defaults when it is
 * absent or empty, and rewrites the file unless reading threw. save writes whatever instance is
 * current, and resetDefaults swaps in a fresh instance and writes it. Unlike the server config
 * there is no normalize step; both fields are plain booleans.
 */
package velteren.warehouse.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import velteren.warehouse.DWarehouse;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * 本模组在客户端的配置（config/velteren_warehouse_client.json）。
 */
public final class ClientAddonConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Starts as defaults so that readers such as ClientWarehouseCache.addTo see sensible values
     * even before load has run.
     */
    private static ClientAddonConfig instance = new ClientAddonConfig();

    /** 仓储来源显示开关：关则显示数量不叠加仓储库存。 */
    public boolean clientWarehouseDisplay = true;

    /** Tooltip 兜底开关：关则不把不可变的 tooltip 组件列表换成可变列表。 */
    public boolean tooltipShiftCrashFix = true;

    public static ClientAddonConfig get() {
        return instance;
    }

    public static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("velteren_warehouse_client.json");
    }

    public static void load() {
        Path path = configPath();
        ClientAddonConfig loaded = null;
        boolean unreadable = false;
        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                // Fields absent from the file keep their initializer defaults; an empty file
                // parses to null and falls through to defaults below.
                loaded = GSON.fromJson(reader, ClientAddonConfig.class);
            } catch (Exception e) {
                DWarehouse.LOGGER.warn("[dwh-client] 读取客户端配置失败，使用默认值: {}", e.toString());
                unreadable = true;
            }
        }
        if (loaded == null) loaded = new ClientAddonConfig();
        instance = loaded;
        // Writing back creates the file on first run and fills in any fields absent from it. An
        // unreadable file is left as it is, so the user's settings in it are not lost.
        if (!unreadable) save();
    }

    public static void save() {
        Path path = configPath();
        try {
            // Failures are only logged, so the settings already in memory still apply for the rest
            // of the session.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(instance, writer);
            }
        } catch (IOException e) {
            DWarehouse.LOGGER.warn("[dwh-client] 写入客户端配置失败: {}", e.toString());
        }
    }

    public static void resetDefaults() {
        // Replaces the object instead of resetting its fields, so anyone holding the old reference
        // keeps the old values.
        instance = new ClientAddonConfig();
        save();
    }
}
