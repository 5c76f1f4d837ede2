package com.mg37.texturemixer.variant;

import java.util.List;

import net.minecraft.class_1299;
import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Texture Mixer's variant entry: a base texture, its numbered variants and its entity type. */
public record VariantEntry(class_2960 texture, String relativePath, List<Variant> variants,
                           @Nullable class_1299<?> entityType) {

    /** One variant: its number, texture and the pack supplying the visible copy. */
    public record Variant(int number, class_2960 texture, String packId) {}

    /** The base texture id's text, as entries are looked up. */
    public String key() {
        return texture.toString();
    }
}
