// Stand-in for Brigadier's CommandDispatcher (Brigadier is not served here): holds the command tree,
// runs a command line against it and lists completions.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs a command line, given without its slash, and returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        do {
            if (node != root) reader.skip();
            node = parseChild(node, reader, source, arguments);
        } while (reader.canRead());
        if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The completions offered for the last word of a command line, given without its slash. */
    public List<String> getCompletions(String input, S source) {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> node = root;
        try {
            while (input.indexOf(' ', reader.getCursor()) >= 0) {
                node = parseChild(node, reader, source, arguments);
                reader.skip();
            }
            SuggestionsBuilder builder = new SuggestionsBuilder(input, reader.getCursor());
            String typed = builder.getRemaining().toLowerCase(Locale.ROOT);
            for (CommandNode<S> child : node.getChildren()) {
                if (!child.canUse(source)) continue;
                if (child.isLiteral() && child.getName().startsWith(typed)) builder.suggest(child.getName());
                if (!child.isLiteral() && child.getSuggestions() != null) {
                    child.getSuggestions().getSuggestions(new CommandContext<>(source, arguments), builder);
                }
            }
            return builder.build().getList();
        } catch (CommandSyntaxException e) {
            return List.of();
        }
    }

    /**
     * Reads the next word or argument into the child of `node` that takes it. A usable literal child
     * named by the next word wins over the argument children; a child whose requirement fails for
     * this source cannot be reached.
     */
    private CommandNode<S> parseChild(CommandNode<S> node, StringReader reader, S source,
            Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        int end = reader.getString().indexOf(' ', start);
        if (end < 0) end = reader.getString().length();
        CommandNode<S> literal = node.getChild(reader.getString().substring(start, end));
        if (literal != null && literal.isLiteral() && literal.canUse(source)) {
            reader.setCursor(end);
            return literal;
        }
        CommandSyntaxException error = new CommandSyntaxException("Unknown or incomplete command");
        for (CommandNode<S> child : node.getChildren()) {
            if (child.isLiteral() || !child.canUse(source)) continue;
            try {
                Object value = child.getType().parse(reader);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException("Expected whitespace to end one argument");
                }
                arguments.put(child.getName(), value);
                return child;
            } catch (CommandSyntaxException e) {
                error = e;
                reader.setCursor(start);
            }
        }
        throw error;
    }
}
