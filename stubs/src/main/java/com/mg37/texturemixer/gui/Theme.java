package com.mg37.texturemixer.gui;

import java.util.function.UnaryOperator;

import net.minecraft.class_2583;
import net.minecraft.class_332;

/** Stand-in for Texture Mixer's theme: text colours, panels and outlines. */
public final class Theme {

    private Theme() {}

    public static UnaryOperator<class_2583> color(int argb) {
        return style -> new class_2583(argb);
    }

    public static void panel(class_332 graphics, int x, int y, int width, int height) {
        graphics.method_25294(x, y, x + width, y + height, 0xE0101010);
    }

    public static void outline(class_332 graphics, int x, int y, int width, int height, int color) {
        graphics.method_25294(x, y, x + width, y + 1, color);
        graphics.method_25294(x, y + height - 1, x + width, y + height, color);
        graphics.method_25294(x, y, x + 1, y + height, color);
        graphics.method_25294(x + width - 1, y, x + width, y + height, color);
    }
}
