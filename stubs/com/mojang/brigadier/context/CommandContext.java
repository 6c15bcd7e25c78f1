// Stand-in for Brigadier (outside library): the parse result handed to a command, a small working replacement written for this project.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;
import java.util.Map;

public class CommandContext<S> {
    private final S source;
    private final String input;
    private final Map<String, Object> arguments;
    private final CommandNode<S> rootNode;

    public CommandContext(S source, String input, Map<String, Object> arguments, CommandNode<S> rootNode) {
        this.source = source;
        this.input = input;
        this.arguments = arguments;
        this.rootNode = rootNode;
    }

    public S getSource() { return source; }
    public String getInput() { return input; }
    public CommandNode<S> getRootNode() { return rootNode; }

    /** Returns the parsed argument; a primitive class such as int.class gets the boxed value. */
    @SuppressWarnings("unchecked")
    public <V> V getArgument(String name, Class<V> clazz) {
        Object value = arguments.get(name);
        if (value == null) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        return (V) value;
    }
}
