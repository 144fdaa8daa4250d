/*
 * Maps a name onto a power, ignoring case, and falls back to NONE when no constant matches.
 */
package dev.dorredex.power;

import java.util.Locale;

public enum PowerType {
    NONE,
    SPEEDSTER,
    VIBE,
    FROST,
    SIREN,
    PYRO,
    WEATHER;

    public static PowerType parse(String value) {
        try {
            return PowerType.valueOf(value.toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return NONE;
        }
    }
}
