package com.mg37.texturemixer.util;

import java.util.function.Supplier;

import net.minecraft.class_1011;
import net.minecraft.class_1043;

/** Stand-in for Texture Mixer's image helpers. */
public final class Images {

    private Images() {}

    public static class_1043 texture(Supplier<String> name, class_1011 image) {
        return new class_1043(name, image);
    }
}
