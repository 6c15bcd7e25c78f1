// Stand-in for Brigadier (outside library): the checked error for bad command input, a small working replacement written for this project.
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    private final String rawMessage;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) {
        this(message, null, 0);
    }

    public CommandSyntaxException(String message, String input, int cursor) {
        super(message);
        this.rawMessage = message;
        this.input = input;
        this.cursor = cursor;
    }

    public String getRawMessage() { return rawMessage; }

    @Override
    public String getMessage() {
        return input == null ? rawMessage
            : rawMessage + " at position " + cursor + ": " + input.substring(0, Math.min(cursor, input.length())) + "<--[HERE]";
    }
}
