package com.mg37.texturemixer.gui;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_156;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Texture Mixer's animation clock: 100 ms a frame, from when a sheet was first shown. */
public final class TextureAnimation {

    private static final Map<String, Long> STARTS = new HashMap<>();

    private TextureAnimation() {}

    public static int currentFrame(@Nullable String pack, class_2960 file, int frames) {
        long start = STARTS.computeIfAbsent(pack + "|" + file, k -> class_156.method_658());
        return frames <= 1 ? 0 : (int) ((class_156.method_658() - start) / 100 % frames);
    }

    public static void clear() {
        STARTS.clear();
    }
}
