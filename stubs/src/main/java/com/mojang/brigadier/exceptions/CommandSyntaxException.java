// Stand-in for Brigadier's CommandSyntaxException (Brigadier is not served here): a command line
// that cannot be parsed or run, with the message its sender is shown.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
