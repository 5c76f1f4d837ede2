package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.compat.Packs;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Texture Mixer's pack lookup: one loaded pack's files (none when it is not loaded). */
public record PackLookup(@Nullable class_3262 pack) {

    public static PackLookup of(String packId) {
        return new PackLookup(class_310.method_1551().method_1478().method_29213()
                .filter(pack -> Packs.id(pack).equals(packId)).findFirst().orElse(null));
    }

    public byte @Nullable [] read(class_2960 file) {
        return Packs.read(pack, file);
    }

    public boolean inPack(class_2960 file) {
        return pack != null && pack.open(file) != null;
    }
}
