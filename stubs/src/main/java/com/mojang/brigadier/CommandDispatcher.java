// Stand-in for Brigadier's CommandDispatcher: holds the command tree, reads a command down it word by word and runs it,
// once for each source a fork hands on.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        // Read: each word picks a child of the node reached so far; a node that redirects is kept as a hop
        // with the arguments read before it, and reading goes on at its target.
        StringReader reader = new StringReader(input);
        List<Hop<S>> hops = new ArrayList<>();
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        while (reader.canRead()) {
            if (reader.getCursor() > 0) {
                reader.skip();
            }
            if (node.getRedirect() != null) {
                hops.add(new Hop<>(node, arguments));
                arguments = new HashMap<>();
                node = node.getRedirect();
            }
            node = pick(node, reader, source, arguments);
        }
        if (node.getCommand() == null) {
            throw BuiltInExceptions.UNKNOWN_COMMAND.createWithContext(reader);
        }
        // Run: each hop's modifier turns every source into the sources the rest runs for. Once a fork is
        // passed, a source that fails drops out and the result is the number of runs that succeeded.
        List<S> sources = List.of(source);
        boolean forked = false;
        for (Hop<S> hop : hops) {
            forked |= hop.node().isFork();
            if (hop.node().getRedirectModifier() == null) {
                continue;
            }
            List<S> next = new ArrayList<>();
            for (S each : sources) {
                try {
                    next.addAll(hop.node().getRedirectModifier().apply(new CommandContext<>(each, hop.arguments())));
                } catch (CommandSyntaxException e) {
                    if (!forked) {
                        throw e;
                    }
                }
            }
            sources = next;
        }
        int result = 0;
        int succeeded = 0;
        for (S each : sources) {
            try {
                result += node.getCommand().run(new CommandContext<>(each, arguments));
                succeeded++;
            } catch (CommandSyntaxException e) {
                if (!forked) {
                    throw e;
                }
            }
        }
        return forked ? succeeded : result;
    }

    // The child of node that reads the next word: a literal naming it before any argument that parses it.
    private CommandNode<S> pick(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        CommandSyntaxException failure = null;
        for (CommandNode<S> child : node.getChildren().stream()
                .sorted(Comparator.comparing(c -> !(c instanceof LiteralCommandNode))).toList()) {
            if (!reader.canRead() || !child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            try {
                if (child.read(reader, arguments)) {
                    if (!reader.canRead() || reader.peek() == ' ') {
                        return child;
                    }
                    failure = BuiltInExceptions.EXPECTED_SPACE.createWithContext(reader);
                }
            } catch (CommandSyntaxException e) {
                failure = e;
            }
        }
        reader.setCursor(start);
        if (failure != null) {
            throw failure;
        }
        throw (node == root ? BuiltInExceptions.UNKNOWN_COMMAND : BuiltInExceptions.UNKNOWN_ARGUMENT).createWithContext(reader);
    }

    public RootCommandNode<S> getRoot() {
        return root;
    }

    private record Hop<S>(CommandNode<S> node, Map<String, Object> arguments) {
    }
}
