// Stand-in for Brigadier (outside library): the base fluent builder for command nodes, a small working replacement written for this project.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.Collection;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final RootCommandNode<S> arguments = new RootCommandNode<>();
    private Command<S> command;
    private Predicate<S> requirement = s -> true;
    private CommandNode<S> target;

    @SuppressWarnings("unchecked")
    private T self() { return (T) this; }

    public T then(ArgumentBuilder<S, ?> argument) { return then(argument.build()); }
    /**
     * Brigadier throws IllegalStateException when children are added to a builder that redirects,
     * or when a builder that has children is redirected; this stub checks neither.
     */
    public T then(CommandNode<S> argument) { arguments.addChild(argument); return self(); }
    public T executes(Command<S> command) { this.command = command; return self(); }
    public T requires(Predicate<S> requirement) { this.requirement = requirement; return self(); }
    public T redirect(CommandNode<S> target) { this.target = target; return self(); }

    public Command<S> getCommand() { return command; }
    public Predicate<S> getRequirement() { return requirement; }
    public CommandNode<S> getRedirect() { return target; }
    public Collection<CommandNode<S>> getArguments() { return arguments.getChildren(); }

    /** Copies the built children onto a freshly made node. */
    protected <N extends CommandNode<S>> N withChildren(N node) {
        getArguments().forEach(node::addChild);
        return node;
    }

    public abstract CommandNode<S> build();
}
