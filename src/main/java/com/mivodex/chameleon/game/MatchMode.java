/*
 * Names the three match modes and maps them to display names and from typed text.
 */
package com.mivodex.chameleon.game;

public enum MatchMode {
    NORMAL,
    INFECTION,   // also parsed from "increasing"/"oni"/"infect"
    DOUBLE;

    public String displayName() {
        switch (this) {
            case INFECTION: return "Infection";
            case DOUBLE: return "Double";
            default: return "Normal";
        }
    }

    /**
     * Trims and lower-cases first, so " Oni " maps to INFECTION; null or unknown text yields null
     * rather than a default.
     */
    public static MatchMode fromString(String s) {
        if (s == null) return null;
        s = s.trim().toLowerCase();
        switch (s) {
            case "infect":
            case "infection":
            case "oni":
            case "increasing":
                return INFECTION;
            case "double":
            case "dbl":
                return DOUBLE;
            case "normal":
            case "standard":
            case "classic":
                return NORMAL;
            default:
                return null;
        }
    }
}
