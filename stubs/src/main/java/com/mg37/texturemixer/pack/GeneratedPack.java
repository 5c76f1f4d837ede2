package com.mg37.texturemixer.pack;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.class_310;
import net.minecraft.class_3262;
import net.minecraft.class_5352;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Texture Mixer's generated pack: the folder the applier writes, on top of every other pack. */
public final class GeneratedPack {

    public static final String ID = "texturemixer/generated";

    private GeneratedPack() {}

    public static boolean isOurs(String packId) {
        return ID.equals(packId);
    }

    public static Path folder() {
        return class_310.method_1551().game.resolve("texturemixer-generated");
    }

    /** The pack, or null before anything was applied. */
    public static @Nullable class_3262 pack() {
        return Files.isDirectory(folder()) ? new class_3262(ID, "Texture Mixer", class_5352.field_25348, folder()) : null;
    }
}
