// Stand-in for Minecraft (host): FriendlyByteBuf over a Netty buffer, with the var-int and the
// length-limited UTF-8 string the mod's codecs use.
package net.minecraft;

import io.netty.buffer.ByteBuf;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;

import java.nio.charset.StandardCharsets;

/**
 * Wraps the Netty buffer instead of extending ByteBuf as Minecraft's class does, so only the
 * methods defined here are available.
 */
public class class_2540 {
    private final ByteBuf source;

    public class_2540(ByteBuf source) {
        this.source = source;
    }

    public class_2540 method_52964(boolean value) {
        source.writeBoolean(value);
        return this;
    }

    public boolean readBoolean() {
        return source.readBoolean();
    }

    public class_2540 method_10804(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int method_10816() {
        int value = 0;
        for (int shift = 0; shift < 35; shift += 7) {
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
        throw new DecoderException("VarInt too big");
    }

    public class_2540 method_10788(String value, int maxLength) {
        if (value.length() > maxLength) {
            throw new EncoderException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        method_10804(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String method_10800(int maxLength) {
        int length = method_10816();
        if (length < 0 || length > maxLength * 3 || length > source.readableBytes()) {
            throw new DecoderException("Bad string length " + length + " (max " + maxLength + " characters)");
        }
        String value = source.readCharSequence(length, StandardCharsets.UTF_8).toString();
        if (value.length() > maxLength) {
            throw new DecoderException("String too big (was " + value.length() + " characters, max " + maxLength + ")");
        }
        return value;
    }
}
