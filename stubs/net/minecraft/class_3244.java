// Stand-in for Minecraft (host): ServerGamePacketListenerImpl, a player's connection on the server.
package net.minecraft;

import java.util.List;

public final class class_3244 {
    private final class_3222 player;
    /** The game client at the other end when it runs this mod; null for a client without it. */
    public final class_310 client;
    /** The command names this client received with the last command tree. */
    public List<String> commands = List.of();

    public class_3244(class_3222 player, class_310 client) {
        this.player = player;
        this.client = client;
    }

    public class_3222 method_32311() {
        return player;
    }
}
