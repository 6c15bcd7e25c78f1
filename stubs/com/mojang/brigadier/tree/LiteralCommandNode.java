// Stand-in for Brigadier (outside library): the fixed-word node of the command tree, a small working replacement written for this project.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import java.util.function.Predicate;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal, Command<S> command, Predicate<S> requirement,
                              CommandNode<S> redirect, RedirectModifier<S> modifier) {
        super(command, requirement, redirect, modifier);
        this.literal = literal;
    }

    public String getLiteral() { return literal; }

    @Override
    public String getName() { return literal; }
}
