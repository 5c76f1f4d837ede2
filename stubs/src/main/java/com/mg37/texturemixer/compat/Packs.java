package com.mg37.texturemixer.compat;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3298;
import net.minecraft.class_7367;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Texture Mixer's pack helpers. */
public final class Packs {

    private Packs() {}

    public static String id(class_3262 pack) {
        return pack.method_56926().comp_2329();
    }

    public static String sourceId(class_3298 resource) {
        return id(resource.pack());
    }

    public static @Nullable class_7367<InputStream> resource(class_3262 pack, class_2960 id) {
        return pack.open(id);
    }

    /** A file's bytes from a pack, or null when either is missing. */
    public static byte @Nullable [] read(@Nullable class_3262 pack, class_2960 id) {
        class_7367<InputStream> file = pack == null ? null : pack.open(id);
        if (file == null) return null;
        try (InputStream in = file.get()) {
            return in.readAllBytes();
        } catch (IOException e) {
            return null;
        }
    }
}
