package com.mg37.texturemixer.preview;

import com.mg37.texturemixer.variant.VariantEntry;

import net.minecraft.class_1299;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Texture Mixer's preview entities: what the entry's entity type draws and can be. */
public final class PreviewEntities {

    private PreviewEntities() {}

    /** Whether the type's renderer draws the texture as its body; null when the type names no body textures. */
    public static @Nullable Boolean isMainTexture(VariantEntry entry) {
        class_1299<?> type = entry.entityType();
        return type == null || type.textures().isEmpty() ? null : type.textures().contains(entry.texture());
    }

    public static boolean canBeBaby(VariantEntry entry) {
        return entry.entityType() != null && entry.entityType().canBeBaby();
    }
}
