// Stand-in for Brigadier (outside library): the nameless root node of the command tree, a small working replacement written for this project.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, s -> true, null, null);
    }

    @Override
    public String getName() { return ""; }
}
