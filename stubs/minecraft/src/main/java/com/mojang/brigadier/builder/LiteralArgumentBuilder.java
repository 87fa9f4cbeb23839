// Stand-in for Brigadier (no registry we reach serves it): only what the mod uses.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;

/**
 * Matches only its exact word, case-sensitively; getType always gives null, a method Brigadier's
 * builder lacks.
 */
public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {

    private final String literal;

    protected LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    protected LiteralArgumentBuilder<S> getThis() {
        return this;
    }

    @Override
    public String getName() {
        return literal;
    }

    @Override
    public ArgumentType<?> getType() {
        return null;
    }

    @Override
    public boolean matches(String word) {
        return literal.equals(word);
    }
}
