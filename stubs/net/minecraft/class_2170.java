// Stand-in for Minecraft (host): Commands, the server's command dispatcher with the vanilla
// /reload and /execute run, filled by the command registration callbacks.
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.server.MinecraftServer;

public final class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170(MinecraftServer server, class_5364 environment) {
        dispatcher.register(method_9247("reload").requires(source -> source.method_9259(2)).executes(ctx -> {
            ctx.getSource().method_9226(() -> class_2561.method_43470("Reloading!"), true);
            server.execute(server::method_29439);
            return 1;
        }));
        dispatcher.register(method_9247("execute").requires(source -> source.method_9259(2))
            .then(method_9247("run").redirect(dispatcher.getRoot())));
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157() { }, environment);
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    /** Sends the player the commands they may use. */
    public void method_9241(class_3222 player) {
        class_2168 source = player.method_64396();
        List<String> names = new ArrayList<>();
        for (CommandNode<class_2168> node : dispatcher.getRoot().getChildren()) {
            if (node.canUse(source)) names.add(node.getName());
        }
        player.field_13987.commands = names;
    }

    /** Runs a typed command line (a leading '/' is dropped); failures go back to the source in red. */
    public void method_44252(class_2168 source, String command) {
        try {
            dispatcher.execute(command.startsWith("/") ? command.substring(1) : command, source);
        } catch (CommandSyntaxException e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command: " + e));
        }
    }

    /** Which kind of server registers the commands. */
    public enum class_5364 { field_25420, field_25421 }
}
