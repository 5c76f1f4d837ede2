package com.mg37.texturemixer.compat;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.class_2960;
import net.minecraft.class_3298;
import net.minecraft.class_3300;

/** Stand-in for Texture Mixer's resource-manager helpers. */
public final class Resources {

    private Resources() {}

    public static Map<class_2960, List<class_3298>> listStacks(class_3300 manager, String folder, Predicate<class_2960> filter) {
        return manager.method_41265(folder, filter);
    }

    public static Optional<class_3298> get(class_3300 manager, class_2960 id) {
        return manager.method_14486(id);
    }
}
