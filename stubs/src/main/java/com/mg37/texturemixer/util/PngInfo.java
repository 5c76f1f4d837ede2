package com.mg37.texturemixer.util;

import com.mg37.texturemixer.gui.PackLookup;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_2960;

/** Stand-in for Texture Mixer's PNG facts: each file's frame height, cached until cleared. */
public final class PngInfo {

    private static final Map<String, Integer> FRAME_HEIGHTS = new HashMap<>();

    private PngInfo() {}

    /** A sheet with a {@code .mcmeta} beside it in its pack is animated in square frames; any other is one frame. */
    public static int frameHeight(String pack, class_2960 file, int width, int height) {
        return FRAME_HEIGHTS.computeIfAbsent(pack + "|" + file, k -> PackLookup.of(pack).inPack(
                Ids.of(file.method_12836(), file.method_12832() + ".mcmeta")) ? Math.min(width, height) : height);
    }

    public static void clear() {
        FRAME_HEIGHTS.clear();
    }
}
