package com.mg37.texturemixer.conflict;

import java.util.Locale;

import net.minecraft.class_2561;

/** Stand-in for Texture Mixer's object categories. */
public enum Category {
    MOBS, ITEMS;

    public class_2561 title() {
        return class_2561.method_43471("texturemixer.category." + name().toLowerCase(Locale.ROOT));
    }
}
