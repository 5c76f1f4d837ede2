package com.mg37.texturemixer.variant;

import com.mg37.texturemixer.util.Ids;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Texture Mixer's variant paths. */
public final class VariantPaths {

    private static final String ENTITY = "textures/entity/";

    /** The folders numbered variants may sit in; the entity root first. */
    public static final String[] ALL_ROOTS = {ENTITY, "optifine/random/entity/", "etf/random/entity/", "optifine/mob/"};

    private VariantPaths() {}

    /** "ns:textures/entity/cat/tabby.png" → "cat/tabby"; null outside the entity root or for a non-PNG. */
    public static @Nullable String relativePath(class_2960 texture) {
        String path = texture.method_12832();
        return path.startsWith(ENTITY) && path.endsWith(".png") ? path.substring(ENTITY.length(), path.length() - 4) : null;
    }

    /** Variant {@code number} of a base id's text: the number follows the name, after a '.' when it ends in a digit; 1 is the base. */
    public static String withVariantSuffix(String baseId, int number) {
        if (number == 1) return baseId;
        String stem = baseId.substring(0, baseId.length() - ".png".length());
        return stem + (Character.isDigit(stem.charAt(stem.length() - 1)) ? "." : "") + number + ".png";
    }

    public static class_2960 vanillaTexture(String namespace, String relative) {
        return Ids.of(namespace, ENTITY + relative + ".png");
    }
}
