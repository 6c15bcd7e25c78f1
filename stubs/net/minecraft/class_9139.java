// Stand-in for Minecraft (host): StreamCodec, which writes a value to a buffer and reads it back.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface class_9139<B, V> {
    V decode(B buf);

    void encode(B buf, V value);

    static <B, V> class_9139<B, V> method_56437(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new class_9139<>() {
            @Override public V decode(B buf) { return decoder.apply(buf); }
            @Override public void encode(B buf, V value) { encoder.accept(buf, value); }
        };
    }

    /** A codec for a value with no data: it writes nothing and always reads {@code value}. */
    static <B, V> class_9139<B, V> method_56431(V value) {
        return method_56437((buf, v) -> { }, buf -> value);
    }
}
