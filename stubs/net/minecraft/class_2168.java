// Stand-in for Minecraft (host): CommandSourceStack, who runs a command and where replies go.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public final class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int permissionLevel;
    private final Consumer<class_2561> output;

    public class_2168(MinecraftServer server, class_3222 player, int permissionLevel, Consumer<class_2561> output) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
        this.output = output;
    }

    public boolean method_9259(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    public class_3222 method_9207() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    public class_1657 method_9228() {
        return player;
    }

    /**
     * The broadcast flag is ignored and the message goes only to this source's output, whereas
     * Minecraft also echoes broadcast successes to operators.
     */
    public void method_9226(Supplier<class_2561> message, boolean broadcast) {
        output.accept(message.get());
    }

    public void method_9213(class_2561 message) {
        output.accept(message.method_27692(class_124.field_1061));
    }
}
