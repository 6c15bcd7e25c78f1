// Stand-in for the Fabric API (host): the registries of play payload types and their codecs.
package net.fabricmc.fabric.api.networking.v1;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry();

    private final Map<class_8710.class_9154<?>, class_9139<class_9129, ?>> codecs = new HashMap<>();

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public <T extends class_8710> void register(class_8710.class_9154<T> type, class_9139<class_9129, T> codec) {
        if (codecs.putIfAbsent(type, codec) != null) throw new IllegalArgumentException("Packet type " + type + " is already registered");
    }

    /** Writes the payload with its registered codec and reads it back, as the other side does. */
    @SuppressWarnings("unchecked")
    public <T extends class_8710> T transmit(T payload) {
        class_9139<class_9129, T> codec = (class_9139<class_9129, T>) codecs.get(payload.method_56479());
        if (codec == null) throw new IllegalArgumentException("Unregistered payload type " + payload.method_56479());
        ByteBuf bytes = Unpooled.buffer();
        codec.encode(new class_9129(bytes), payload);
        return codec.decode(new class_9129(bytes));
    }
}
