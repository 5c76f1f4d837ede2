package com.mg37.texturemixer.util;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Texture Mixer's id helpers. */
public final class Ids {

    private Ids() {}

    public static class_2960 of(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    /** The id, or null when either part holds an invalid character. */
    public static @Nullable class_2960 tryBuild(String namespace, String path) {
        try {
            return of(namespace, path);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
