// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package com.mojang.brigadier;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

public class CommandDispatcher<S> {
    private static final String SEPARATOR = "Expected whitespace to end one argument, but found trailing data";
    private final CommandNode<S> root = new CommandNode<>("", null, null, s -> true, null);

    public CommandNode<S> getRoot() { return root; }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return root.getChild(node.getName());
    }

    // Parses the whole input down the tree (literals first, else each argument in turn) and runs the command reached.
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> args = new HashMap<>();
        CommandNode<S> node = walk(root, reader, source, args);
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command, see below for error", reader);
        return node.getCommand().run(new CommandContext<>(source, input, args));
    }

    // Completions for the last, partly typed word of the input.
    public CompletableFuture<Suggestions> getCompletionSuggestions(String input, S source) {
        int cut = input.lastIndexOf(' ');
        SuggestionsBuilder builder = new SuggestionsBuilder(input.substring(cut + 1));
        Map<String, Object> args = new HashMap<>();
        try {
            StringReader reader = new StringReader(cut < 0 ? "" : input.substring(0, cut));
            CommandNode<S> node = walk(root, reader, source, args);
            CommandContext<S> ctx = new CommandContext<>(source, input, args);
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                if (child.getType() == null) {
                    if (child.getName().startsWith(builder.getRemainingLowerCase())) builder.suggest(child.getName());
                } else if (child.getCustomSuggestions() != null) {
                    for (String s : child.getCustomSuggestions().getSuggestions(ctx, new SuggestionsBuilder(builder.getRemaining())).join().getList())
                        builder.suggest(s);
                }
            }
        } catch (CommandSyntaxException e) {
            // Any parse error before the last word gives no suggestions here; Brigadier instead
            // completes from the furthest node its parse reached.
            return CompletableFuture.completedFuture(new Suggestions(List.of()));
        }
        return builder.buildFuture();
    }

    private CommandNode<S> walk(CommandNode<S> node, StringReader reader, S source, Map<String, Object> args) throws CommandSyntaxException {
        if (!reader.canRead()) return node;
        if (node != root) {
            if (reader.peek() != ' ') throw new CommandSyntaxException(SEPARATOR, reader);
            reader.skip();
        }
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        reader.setCursor(start);
        CommandNode<S> literal = node.getChild(word);
        List<CommandNode<S>> candidates = literal != null && literal.getType() == null && literal.canUse(source) ? List.of(literal)
                : node.getChildren().stream().filter(c -> c.getType() != null && c.canUse(source)).toList();
        CommandSyntaxException failure = null;
        // The first candidate whose subtree parses wins, and otherwise the first error is
        // rethrown; Brigadier parses every candidate and ranks the results by how far they read
        // and their errors.
        for (CommandNode<S> child : candidates) {
            reader.setCursor(start);
            Map<String, Object> parsed = new HashMap<>(args);
            try {
                if (child.getType() == null) reader.setCursor(start + word.length());
                else parsed.put(child.getName(), child.getType().parse(reader));
                if (reader.canRead() && reader.peek() != ' ') throw new CommandSyntaxException(SEPARATOR, reader);
                CommandNode<S> end = walk(child, reader, source, parsed);
                args.putAll(parsed);
                return end;
            } catch (CommandSyntaxException e) {
                if (failure == null) failure = e;
            }
        }
        if (failure != null) throw failure;
        throw new CommandSyntaxException(node == root ? "Unknown or incomplete command, see below for error" : "Incorrect argument for command", reader);
    }
}
