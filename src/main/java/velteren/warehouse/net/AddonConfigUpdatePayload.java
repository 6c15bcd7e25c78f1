/*
 * The client-to-server config change payload wraps a single ConfigFlags value and delegates its
 * whole encoding to ConfigFlags.write and ConfigFlags.read.
 */
package velteren.warehouse.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** 配置修改包：携带新的配置开关。 */
public record AddonConfigUpdatePayload(
        ConfigFlags flags
) implements class_8710 {

    public static final class_8710.class_9154<AddonConfigUpdatePayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("velteren_warehouse", "config_update"));

    /**
     * Because the bytes are exactly ConfigFlags' layout, any change to that record's write or read
     * order changes this packet too.
     */
    public static final class_9139<class_9129, AddonConfigUpdatePayload> CODEC =
            class_9139.method_56437((buf, p) -> p.flags.write(buf),
                    buf -> new AddonConfigUpdatePayload(ConfigFlags.read(buf)));

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
