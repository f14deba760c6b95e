// Stand-in for Brigadier (com.mojang.brigadier), written for this project: only what the mod and the stand-in game call.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A cursor over a string, used by argument types to parse their word. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) { this.string = string; }

    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }

    public static boolean isAllowedInUnquotedString(char c) {
        return c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z'
            || c == '_' || c == '-' || c == '.' || c == '+';
    }

    /** Reads a run of [0-9A-Za-z_-.+] (possibly empty). */
    public String readUnquotedString() {
        int start = cursor;
        while (canRead() && isAllowedInUnquotedString(peek())) skip();
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        String s = readNumber("integer");
        try { return Integer.parseInt(s); }
        catch (NumberFormatException e) { throw invalid(start, "integer", s); }
    }

    public double readDouble() throws CommandSyntaxException {
        int start = cursor;
        String s = readNumber("double");
        try { return Double.parseDouble(s); }
        catch (NumberFormatException e) { throw invalid(start, "double", s); }
    }

    public float readFloat() throws CommandSyntaxException {
        int start = cursor;
        String s = readNumber("float");
        try { return Float.parseFloat(s); }
        catch (NumberFormatException e) { throw invalid(start, "float", s); }
    }

    /** Reads a run of [0-9.-]; fails with "Expected <kind>" when there is none. */
    private String readNumber(String kind) throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '.' || peek() == '-')) skip();
        if (cursor == start) throw new CommandSyntaxException(() -> "Expected " + kind, start);
        return string.substring(start, cursor);
    }

    private CommandSyntaxException invalid(int start, String kind, String s) {
        cursor = start;
        return new CommandSyntaxException(() -> "Invalid " + kind + " '" + s + "'", start);
    }
}
