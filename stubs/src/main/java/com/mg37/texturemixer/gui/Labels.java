package com.mg37.texturemixer.gui;

import java.util.Arrays;
import java.util.Locale;
import java.util.stream.Collectors;

import net.minecraft.class_1074;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Texture Mixer's label helpers. */
public final class Labels {

    private Labels() {}

    /** The form both a search query and the searched text take. */
    public static String searchKey(String text) {
        return text.toLowerCase(Locale.ROOT).trim();
    }

    /** "cat_collar" → "Cat Collar". */
    public static String prettify(String name) {
        return Arrays.stream(name.split("_")).filter(word -> !word.isEmpty())
                .map(word -> Character.toUpperCase(word.charAt(0)) + word.substring(1)).collect(Collectors.joining(" "));
    }

    public static String firstNonNull(String fallback, @Nullable String[] candidates) {
        return Arrays.stream(candidates).filter(c -> c != null).findFirst().orElse(fallback);
    }

    public static @Nullable String entity(String namespace, String name) {
        return translated("entity." + namespace + "." + name);
    }

    public static @Nullable String block(String namespace, String name) {
        return translated("block." + namespace + "." + name);
    }

    public static @Nullable String item(String namespace, String name) {
        return translated("item." + namespace + "." + name);
    }

    private static @Nullable String translated(String key) {
        return class_1074.method_4663(key) ? class_1074.method_4662(key) : null;
    }
}
