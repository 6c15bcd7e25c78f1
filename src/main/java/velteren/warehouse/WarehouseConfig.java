/*
 * Holds the server-side settings as one static instance that Gson reads from and writes to a
 * pretty-printed JSON file in the loader's config directory. load replaces the instance with the
 * parsed file, or with defaults when the file is absent or empty or cannot be read. It then clamps
 * the result through normalize and writes it back unless reading failed. fromJson builds a
 * normalized object from a string without touching the shared instance. isFeatureEnabled gates
 * each warehouse source switch behind the master enabled flag.
 */
package velteren.warehouse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * 本模组服务端配置（config/velteren_warehouse.json）。
 *
 * <p>{@code syncIntervalTicks} 决定 {@link WarehouseSync#tick} 的周期下发节拍。
 */
public final class WarehouseConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();

    /**
     * Starts as defaults so get() returns usable values before load runs; load and resetDefaults
     * replace the object rather than mutating it.
     */
    private static WarehouseConfig instance = new WarehouseConfig();

    /** 总开关：关闭后仓储来源对全部功能失效。 */
    public boolean enabled = true;
    /** 仓储来源：合成。 */
    public boolean warehouseCrafting = true;
    /** 仓储来源：货币。 */
    public boolean warehouseCurrency = true;
    /** 仓储来源：建造。 */
    public boolean warehouseBuilding = true;
    /** 周期下发仓储盘点的节拍（tick），取值范围 5~200。 */
    public int syncIntervalTicks = 20;
    /** 是否记录审计日志。 */
    public boolean auditLog = true;
    /** 晚入服职业修复开关。 */
    public boolean lateJoinCareerFix = true;
    /** 是否裁剪调试命令。 */
    public boolean pruneDebugCommands = true;

    public static WarehouseConfig get() {
        return instance;
    }

    public boolean isFeatureEnabled(Feature feature) {
        // The master switch wins: with enabled false, every feature reads false whatever its own
        // flag says.
        if (!enabled) return false;
        return switch (feature) {
            case CRAFTING -> warehouseCrafting;
            case CURRENCY -> warehouseCurrency;
            case BUILDING -> warehouseBuilding;
        };
    }

    /** 仓储来源开关的功能面枚举（{@link #isFeatureEnabled} 入参）。 */
    public enum Feature { CRAFTING, CURRENCY, BUILDING }

    /** 把越界值拉回合理区间。 */
    public void normalize() {
        // For example, 0 becomes 5 and 1000 becomes 200; the lower bound also keeps the modulo in
        // WarehouseSync.tick from dividing by zero.
        syncIntervalTicks = Math.clamp(syncIntervalTicks, 5, 200);
    }

    /** 从 JSON 字符串解析配置；解析结果为 null 时回到默认配置。 */
    public static WarehouseConfig fromJson(String json) {
        WarehouseConfig loaded = GSON.fromJson(json, WarehouseConfig.class);
        // Gson yields null for empty input, so an empty string gives a default config.
        if (loaded == null) loaded = new WarehouseConfig();
        loaded.normalize();
        return loaded;
    }

    public static Path configPath() {
        return FabricLoader.getInstance().getConfigDir().resolve("velteren_warehouse.json");
    }

    public static void load() {
        Path path = configPath();
        WarehouseConfig loaded = null;
        boolean unreadable = false;
        if (Files.isRegularFile(path)) {
            try (Reader reader = Files.newBufferedReader(path, StandardCharsets.UTF_8)) {
                // Fields missing from the file keep their initializer defaults, since Gson builds
                // the object through the no-argument constructor.
                loaded = GSON.fromJson(reader, WarehouseConfig.class);
            } catch (Exception e) {
                DWarehouse.LOGGER.warn("[dwh] 读取配置失败，使用默认值: {}", e.toString());
                unreadable = true;
            }
        }
        // Reached when the file does not exist, holds empty JSON, or failed to parse.
        if (loaded == null) loaded = new WarehouseConfig();
        loaded.normalize();
        instance = loaded;
        // Writing back creates the file on first run and persists the normalized values. An
        // unreadable file is left as it is, so the settings in it are not lost.
        if (!unreadable) save();
    }

    public static void save() {
        // Normalizing here means the file never holds an out-of-range interval, even if a caller
        // assigned the public field directly.
        instance.normalize();
        Path path = configPath();
        try {
            // Creating the directory first lets the very first save succeed; any I/O failure is
            // only logged, and the in-memory values stay in effect.
            Files.createDirectories(path.getParent());
            try (Writer writer = Files.newBufferedWriter(path, StandardCharsets.UTF_8)) {
                GSON.toJson(instance, writer);
            }
        } catch (IOException e) {
            DWarehouse.LOGGER.warn("[dwh] 写入配置失败: {}", e.toString());
        }
    }

    public static void resetDefaults() {
        // The file is overwritten with defaults as well, so the reset survives a restart.
        instance = new WarehouseConfig();
        save();
    }
}
