package com.mg37.texturemixer.preview;

import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.variant.VariantPaths;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Texture Mixer's preview remaps: which texture to draw in place of which. */
public final class PreviewTextures {

    private static final String[] COMPANIONS = {"_e", "_blink"};

    private PreviewTextures() {}

    /**
     * The base texture and its numbered variants 2 to {@code maxNumber} in every variant root mapped onto
     * {@code target}; each companion of the base onto what {@code companions} gives for its suffix.
     */
    public static Map<class_2960, class_2960> remap(class_2960 base, int maxNumber, class_2960 target,
                                                    Function<String, @Nullable class_2960> companions) {
        Map<class_2960, class_2960> remap = new HashMap<>();
        remap.put(base, target);
        for (int number = 2; VariantPaths.relativePath(base) != null && number <= maxNumber; number++) {
            String variant = VariantPaths.withVariantSuffix(base.toString(), number);
            String under = variant.substring(variant.indexOf(':') + 1 + "textures/entity/".length());
            for (String root : VariantPaths.ALL_ROOTS) {
                class_2960 id = Ids.tryBuild(base.method_12836(), root + under);
                if (id != null) remap.put(id, target);
            }
        }
        for (String suffix : COMPANIONS) {
            class_2960 from = companion(base, suffix), to = companions.apply(suffix);
            if (from != null && to != null) remap.put(from, to);
        }
        return remap;
    }

    /** {@code name.png} → {@code name<suffix>.png}; null for any other file. */
    public static @Nullable class_2960 companion(class_2960 file, String suffix) {
        String path = file.method_12832();
        return path.endsWith(".png") ? Ids.tryBuild(file.method_12836(), path.substring(0, path.length() - 4) + suffix + ".png") : null;
    }
}
