// Stand-in for Brigadier (no registry we reach serves it): only what the mod uses.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Commands as trees of builders; a line is matched word by word, literals before arguments. */
public class CommandDispatcher<S> {

    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> options = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : options) {
                if (child.getRequirement().test(source) && child.matches(word)) {
                    next = child;
                    break;
                }
            }
            for (int i = 0; next == null && i < options.size(); i++) {
                if (options.get(i).getRequirement().test(source) && options.get(i).getType() != null) {
                    next = options.get(i);
                    // A word that fails to parse throws at once, so a later argument sibling is
                    // never tried; Brigadier tries every candidate child and reports an error only
                    // when none fits.
                    arguments.put(next.getName(), next.getType().parse(word));
                }
            }
            if (next == null) {
                throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            }
            node = next;
            options = node.getArguments();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
