// Stand-in for Minecraft (host): ClientPacketListener, the client's connection to a server, with
// the client command dispatcher built when it connects.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.fabricmc.fabric.api.client.command.v2.ClientCommandRegistrationCallback;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

public final class class_634 {
    private final class_3222 player;
    private final CommandDispatcher<FabricClientCommandSource> clientCommands = new CommandDispatcher<>();

    public class_634(class_3222 player) {
        this.player = player;
        ClientCommandRegistrationCallback.EVENT.invoker().register(clientCommands, new class_7157() { });
    }

    /** The player this connection plays as, on the server side. */
    public class_3222 player() {
        return player;
    }

    /** Sends a typed command: a client command runs here, any other goes to the server. */
    public void method_45730(String command) {
        String line = command.startsWith("/") ? command.substring(1) : command;
        if (clientCommands.getRoot().getChild(line.split(" ", 2)[0]) == null) {
            player.method_5682().method_3734().method_44252(player.method_64396(), line);
            return;
        }
        try {
            clientCommands.execute(line, new FabricClientCommandSource() { });
        } catch (CommandSyntaxException e) {
            player.chat.add(class_2561.method_43470(e.getMessage()).method_27692(class_124.field_1061));
        }
    }
}
