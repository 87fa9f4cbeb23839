// Stand-in for Brigadier (no registry we reach serves it): only what the mod uses.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {

    public CommandSyntaxException(String message) {
        super(message);
    }
}
