// Stand-in for Brigadier (outside library): the command registry and executor, a small working replacement written for this project.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.*;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public RootCommandNode<S> getRoot() { return root; }

    /** Parses the whole line, token by token, and runs the command of the last node reached. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            // Brigadier would apply the redirect's modifier to the source. Here, parsing just
            // continues among the target's children, and the command runs with the original
            // source.
            CommandNode<S> parent = node.getRedirect() != null ? node.getRedirect() : node;
            if (node != root) {
                reader.skip(); // the space after the previous token
                if (!reader.canRead()) {
                    throw new CommandSyntaxException("Incorrect argument for command", input, reader.getCursor());
                }
            }
            node = parseChild(reader, parent, source, args);
        }
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command", input, input.length());
        return node.getCommand().run(new CommandContext<>(source, input, args, root));
    }

    private CommandNode<S> parseChild(StringReader reader, CommandNode<S> parent, S source, Map<String, Object> args)
            throws CommandSyntaxException {
        String input = reader.getString();
        int start = reader.getCursor();
        int end = input.indexOf(' ', start) < 0 ? input.length() : input.indexOf(' ', start);
        CommandNode<S> literal = parent.getChild(input.substring(start, end));
        if (literal instanceof LiteralCommandNode && literal.canUse(source)) {
            reader.setCursor(end);
            return literal;
        }
        CommandSyntaxException failure = null;
        // This takes the first argument child that parses its token and never backtracks.
        // Brigadier tries every candidate branch and prefers one that consumes the whole input
        // without errors.
        for (CommandNode<S> child : parent.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) continue;
            reader.setCursor(start);
            try {
                Object value = argument.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace after argument", input, reader.getCursor());
                }
                args.put(argument.getName(), value);
                return argument;
            } catch (CommandSyntaxException e) {
                failure = failure == null ? e : failure;
            }
        }
        throw failure != null ? failure : new CommandSyntaxException(parent == root
            ? "Unknown or incomplete command" : "Incorrect argument for command", input, start);
    }
}
