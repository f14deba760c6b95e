// Stand-in for Brigadier (com.mojang.brigadier), written for this project: only what the mod and the stand-in game call.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.Message;

/**
 * A command could not be parsed or run. getMessage() is the bare readable text; the cursor (where
 * in the input it went wrong, -1 if unknown) is kept separately.
 */
public class CommandSyntaxException extends Exception {
    private final Message message;
    private final int cursor;

    public CommandSyntaxException(Message message) { this(message, -1); }

    public CommandSyntaxException(Message message, int cursor) {
        super(message.getString());
        this.message = message;
        this.cursor = cursor;
    }

    public Message getRawMessage() { return message; }
    public int getCursor() { return cursor; }
}
