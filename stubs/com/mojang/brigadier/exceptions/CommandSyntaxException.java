// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message) { this(message, null); }

    // With a reader, the message ends with the input read so far, as "...text<--[HERE]".
    public CommandSyntaxException(String message, StringReader reader) {
        super(message, null, false, false);
        input = reader == null ? null : reader.getString();
        cursor = reader == null ? -1 : reader.getCursor();
    }

    public String getRawMessage() { return super.getMessage(); }

    @Override
    public String getMessage() {
        if (input == null) return getRawMessage();
        int from = Math.max(0, cursor - 10);
        return getRawMessage() + " at position " + cursor + ": " + (from > 0 ? "..." : "") + input.substring(from, cursor) + "<--[HERE]";
    }
}
