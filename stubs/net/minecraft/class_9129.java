// Stand-in for Minecraft (host): RegistryFriendlyByteBuf, the buffer play payloads are written to.
package net.minecraft;

import io.netty.buffer.ByteBuf;

public class class_9129 extends class_2540 {
    public class_9129(ByteBuf source) {
        super(source);
    }
}
