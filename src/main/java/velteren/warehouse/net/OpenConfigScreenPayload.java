/*
 * This payload has no fields and acts as a signal to open the config screen. Its codec sends no
 * bytes and decodes to the shared INSTANCE.
 */
package velteren.warehouse.net;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * 打开配置界面的触发包。无负载字段。
 */
public record OpenConfigScreenPayload() implements class_8710 {

    public static final OpenConfigScreenPayload INSTANCE = new OpenConfigScreenPayload();

    public static final class_8710.class_9154<OpenConfigScreenPayload> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("velteren_warehouse", "open_ui"));

    /**
     * The unit codec writes nothing and always yields INSTANCE, so every decoded payload is that
     * same object.
     */
    public static final class_9139<class_9129, OpenConfigScreenPayload> CODEC =
            class_9139.method_56431(INSTANCE);

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() { return TYPE; }
}
