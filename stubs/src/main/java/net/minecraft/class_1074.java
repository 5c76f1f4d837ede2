package net.minecraft;

import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Map;

/** Stand-in for Minecraft's I18n: the en_us translations of the loaded packs. */
public final class class_1074 {

    /** Translation key to text, filled on each resource reload. */
    static final Map<String, String> LANG = new HashMap<>();

    private class_1074() {}

    public static String method_4662(String key, Object... args) {
        String format = LANG.getOrDefault(key, key);
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }

    /** Whether the key has a translation. */
    public static boolean method_4663(String key) {
        return LANG.containsKey(key);
    }
}
