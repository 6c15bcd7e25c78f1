// Stand-in for Brigadier (outside library): the base node of the command tree, a small working replacement written for this project.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    // The project edits these three maps by reflection.
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private final Map<String, LiteralCommandNode<S>> literals = new LinkedHashMap<>();
    private final Map<String, ArgumentCommandNode<S, ?>> arguments = new LinkedHashMap<>();
    private final Predicate<S> requirement;
    private final CommandNode<S> redirect;
    private final RedirectModifier<S> modifier;
    private Command<S> command;

    protected CommandNode(Command<S> command, Predicate<S> requirement, CommandNode<S> redirect,
                          RedirectModifier<S> modifier) {
        this.command = command;
        this.requirement = requirement == null ? s -> true : requirement;
        this.redirect = redirect;
        this.modifier = modifier;
    }

    public Command<S> getCommand() { return command; }
    public Predicate<S> getRequirement() { return requirement; }
    public CommandNode<S> getRedirect() { return redirect; }
    public RedirectModifier<S> getRedirectModifier() { return modifier; }
    public boolean canUse(S source) { return requirement.test(source); }

    public abstract String getName();

    /** Live view of the children, in insertion order. */
    public Collection<CommandNode<S>> getChildren() { return children.values(); }

    public CommandNode<S> getChild(String name) { return children.get(name); }

    /** Adds a child; a child with the same name gets merged (command replaced, children added recursively). */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getName());
        if (existing != null) {
            if (node.getCommand() != null) existing.command = node.getCommand();
            node.getChildren().forEach(existing::addChild);
            return;
        }
        children.put(node.getName(), node);
        if (node instanceof LiteralCommandNode<S> literal) literals.put(node.getName(), literal);
        if (node instanceof ArgumentCommandNode<S, ?> argument) arguments.put(node.getName(), argument);
    }
}
