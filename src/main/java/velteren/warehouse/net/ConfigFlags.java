/*
 * Bundles the addon's switches and the sync interval so they can move between WarehouseConfig and
 * a network buffer. fromConfig snapshots a config, applyTo copies the values back, and write and
 * read encode the same eight fields positionally. Every instance is clamped on construction, so
 * decoded values also obey the interval range.
 */
package velteren.warehouse.net;

import velteren.warehouse.WarehouseConfig;

import net.minecraft.class_2540;

/** 配置布尔开关 + 同步间隔的集合，供同步包使用。 */
public record ConfigFlags(
        boolean enabled,
        boolean warehouseCrafting,
        boolean warehouseCurrency,
        boolean warehouseBuilding,
        boolean auditLog,
        int syncIntervalTicks,
        boolean lateJoinCareerFix,
        boolean pruneDebugCommands
) {

    public ConfigFlags {
        // The compact constructor runs for every instance, including ones built by read and
        // fromConfig. For example, 1 becomes 5 and 1000 becomes 200.
        syncIntervalTicks = Math.clamp(syncIntervalTicks, 5, 200);
    }

    /** 从配置实例快照一份开关。 */
    public static ConfigFlags fromConfig(WarehouseConfig cfg) {
        return new ConfigFlags(cfg.enabled, cfg.warehouseCrafting, cfg.warehouseCurrency,
                cfg.warehouseBuilding, cfg.auditLog, cfg.syncIntervalTicks, cfg.lateJoinCareerFix,
                cfg.pruneDebugCommands);
    }

    /** 把开关值写回配置实例。 */
    public void applyTo(WarehouseConfig cfg) {
        cfg.enabled = enabled;
        cfg.warehouseCrafting = warehouseCrafting;
        cfg.warehouseCurrency = warehouseCurrency;
        cfg.warehouseBuilding = warehouseBuilding;
        cfg.auditLog = auditLog;
        cfg.syncIntervalTicks = Math.clamp(syncIntervalTicks, 5, 200);
        cfg.lateJoinCareerFix = lateJoinCareerFix;
        cfg.pruneDebugCommands = pruneDebugCommands;
    }

    /**
     * This order must match read: five booleans, the interval as a VarInt, then two booleans.
     * Changing one side without the other shifts every later field.
     */
    public void write(class_2540 buf) {
        buf.method_52964(enabled);
        buf.method_52964(warehouseCrafting);
        buf.method_52964(warehouseCurrency);
        buf.method_52964(warehouseBuilding);
        buf.method_52964(auditLog);
        buf.method_10804(syncIntervalTicks);
        buf.method_52964(lateJoinCareerFix);
        buf.method_52964(pruneDebugCommands);
    }

    /**
     * Java evaluates arguments left to right, which is what lines these positional reads up with
     * the record components and with write.
     */
    public static ConfigFlags read(class_2540 buf) {
        return new ConfigFlags(
                buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean(),
                buf.readBoolean(), buf.method_10816(), buf.readBoolean(), buf.readBoolean());
    }
}
