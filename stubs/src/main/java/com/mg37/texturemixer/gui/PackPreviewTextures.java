package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.util.Images;
import com.mg37.texturemixer.util.PngInfo;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Texture Mixer's preview textures: a pack's PNG registered as a texture, with its size and frame height. */
public final class PackPreviewTextures {

    private static final Map<String, Optional<Preview>> LOADED = new HashMap<>();
    private static int next;

    private PackPreviewTextures() {}

    public record Preview(class_2960 texture, int width, int height, int frameHeight) {}

    /** The pack's file as a texture, or null when the pack lacks it or it is no image. */
    public static @Nullable Preview get(@Nullable String pack, class_2960 file) {
        return pack == null ? null : LOADED.computeIfAbsent(pack + "|" + file, k -> Optional.ofNullable(load(pack, file))).orElse(null);
    }

    private static @Nullable Preview load(String pack, class_2960 file) {
        byte[] bytes = PackLookup.of(pack).read(file);
        if (bytes == null) return null;
        try {
            class_1011 image = class_1011.method_4309(new ByteArrayInputStream(bytes));
            class_2960 id = Ids.of("texturemixer", "pack_preview/" + next++);
            class_310.method_1551().method_1531().method_4616(id, Images.texture(id::toString, image));
            int width = image.image.getWidth(), height = image.image.getHeight();
            return new Preview(id, width, height, PngInfo.frameHeight(pack, file, width, height));
        } catch (IOException e) {
            return null;
        }
    }

    /** Releases every preview texture. */
    public static void clear() {
        LOADED.values().forEach(preview -> preview.ifPresent(p -> class_310.method_1551().method_1531().method_4615(p.texture())));
        LOADED.clear();
    }
}
