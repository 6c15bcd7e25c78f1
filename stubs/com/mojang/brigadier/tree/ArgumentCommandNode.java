// Stand-in for Brigadier (outside library): the typed-argument node of the command tree, a small working replacement written for this project.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.arguments.ArgumentType;
import java.util.function.Predicate;

public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final String name;
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command, Predicate<S> requirement,
                               CommandNode<S> redirect, RedirectModifier<S> modifier) {
        super(command, requirement, redirect, modifier);
        this.name = name;
        this.type = type;
    }

    public ArgumentType<T> getType() { return type; }

    @Override
    public String getName() { return name; }
}
