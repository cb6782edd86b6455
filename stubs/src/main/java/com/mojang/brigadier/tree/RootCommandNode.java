// Stand-in for Brigadier's RootCommandNode: the nameless top of a command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;

import java.util.Map;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, c -> true, null, null, false);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public boolean read(StringReader reader, Map<String, Object> arguments) {
        return false;
    }
}
