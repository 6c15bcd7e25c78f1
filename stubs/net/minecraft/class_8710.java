// Stand-in for Minecraft (host): CustomPacketPayload, a payload with its type.
package net.minecraft;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    /** A payload type, named by an id. */
    record class_9154<T extends class_8710>(class_2960 id) { }
}
