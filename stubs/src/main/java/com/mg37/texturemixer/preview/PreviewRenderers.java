package com.mg37.texturemixer.preview;

import com.mg37.texturemixer.compat.Platform;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1299;
import net.minecraft.class_897;
import net.minecraft.class_922;

/** Stand-in for Texture Mixer's preview renderers: renderers baked from given model files, with EMF loaded. */
public final class PreviewRenderers {

    private static final Map<String, class_922<?, ?>> BAKED = new HashMap<>();

    private PreviewRenderers() {}

    public static boolean modelsCanDiffer() {
        return Platform.isModLoaded("entity_model_features");
    }

    /** A renderer of the type over the model files (pack path to bytes), baked once per key. */
    public static class_897<?, ?> bake(class_1299<?> type, String key, Map<String, byte[]> files) {
        return BAKED.computeIfAbsent(key, k -> new class_922<>(Map.copyOf(files)));
    }

    public static void clear() {
        BAKED.clear();
    }
}
