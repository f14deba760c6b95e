// Stand-in for Brigadier (com.mojang.brigadier), written for this project: only what the mod and the stand-in game call.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the command tree and runs input against it. Input (without a leading slash) is split on
 * single spaces; each word is matched against the children of the current node, a literal child
 * by exact text, otherwise argument children by parsing the word. Children whose requirement
 * fails for the source are skipped. When the words run out at a node with a command, it runs.
 */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String[] words = input.split(" ", -1);
        int[] starts = new int[words.length];
        for (int i = 1; i < words.length; i++) starts[i] = starts[i - 1] + words[i - 1].length() + 1;
        Walk<S> w = new Walk<>(input, words, starts, source);
        Map<String, Object> args = new LinkedHashMap<>();
        CommandNode<S> end = w.walk(root, 0, args);
        if (end == null) throw w.error;
        return end.getCommand().run(new CommandContext<>(source, args));
    }

    /** One parse attempt; keeps the error from the furthest word, a parse error beating a generic one. */
    private static final class Walk<S> {
        final String input;
        final String[] words;
        final int[] starts;
        final S source;
        CommandSyntaxException error;
        int errorWord = -1, errorRank = -1;

        Walk(String input, String[] words, int[] starts, S source) {
            this.input = input; this.words = words; this.starts = starts; this.source = source;
        }

        void fail(int word, int rank, CommandSyntaxException e) {
            if (word > errorWord || word == errorWord && rank > errorRank) { error = e; errorWord = word; errorRank = rank; }
        }

        /** Returns the node whose command should run, or null (with error set). */
        CommandNode<S> walk(CommandNode<S> node, int i, Map<String, Object> args) {
            if (i == words.length) {
                if (node.getCommand() != null) return node;
                fail(i, 0, new CommandSyntaxException(() -> "Unknown or incomplete command", input.length()));
                return null;
            }
            String word = words[i];
            List<CommandNode<S>> tries = new ArrayList<>();
            for (CommandNode<S> c : node.getChildren())
                if (c instanceof LiteralCommandNode<S> l && l.getLiteral().equals(word) && c.canUse(source)) tries.add(c);
            if (tries.isEmpty() && !word.isEmpty())
                for (CommandNode<S> c : node.getChildren())
                    if (c instanceof ArgumentCommandNode<S, ?> && c.canUse(source)) tries.add(c);
            for (CommandNode<S> c : tries) {
                if (c instanceof ArgumentCommandNode<S, ?> a) {
                    StringReader r = new StringReader(word);
                    try {
                        Object value = a.getType().parse(r);
                        if (r.canRead()) throw new CommandSyntaxException(
                            () -> "Expected whitespace to end one argument, but found trailing data", r.getCursor());
                        args.put(a.getName(), value);
                    } catch (CommandSyntaxException e) {
                        // Re-anchor the error (reported against the word) to the whole input.
                        fail(i, 1, new CommandSyntaxException(e.getRawMessage(), starts[i] + Math.max(e.getCursor(), 0)));
                        continue;
                    }
                }
                CommandNode<S> end = walk(c, i + 1, args);
                if (end != null) return end;
                if (c instanceof ArgumentCommandNode<S, ?>) args.remove(c.getName());
            }
            String msg = node instanceof RootCommandNode ? "Unknown or incomplete command" : "Incorrect argument for command";
            fail(i, 0, new CommandSyntaxException(() -> msg, starts[i]));
            return null;
        }
    }
}
