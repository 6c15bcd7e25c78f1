/*
 * The server-to-client config payload carries the flags, whether the receiver may edit the server
 * config, a captured debug command count and a short warehouse summary. The codec writes and reads
 * these four fields in the same fixed order.
 */
package velteren.warehouse.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** 配置同步包：完整配置 + 是否可编辑服务端配置 + 捕获到的 debug 指令数量 + 仓库摘要。 */
public record AddonConfigSyncPayload(
        ConfigFlags flags,
        boolean canEditServer,
        int capturedDebugCommands,
        String warehouseSummary
) implements class_8710 {

    public static final class_8710.class_9154<AddonConfigSyncPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("velteren_warehouse", "config_sync"));

    /**
     * The cap is applied both when writing and when reading the summary.
     */
    public static final int MAX_SUMMARY_LENGTH = 128;

    public static final class_9139<class_9129, AddonConfigSyncPayload> CODEC =
            class_9139.method_56437((buf, p) -> {
                        p.flags.write(buf);
                        buf.method_52964(p.canEditServer);
                        buf.method_10804(p.capturedDebugCommands);
                        // A null summary goes out as an empty string, so the decoded record never
                        // holds null here. The writer's field order must mirror the reader lambda
                        // below.
                        buf.method_10788(p.warehouseSummary == null ? "" : p.warehouseSummary, MAX_SUMMARY_LENGTH);
                    },
                    buf -> new AddonConfigSyncPayload(
                            ConfigFlags.read(buf),
                            buf.readBoolean(),
                            buf.method_10816(),
                            buf.method_10800(MAX_SUMMARY_LENGTH)));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
