package com.mg37.texturemixer.gui;

import net.minecraft.class_2960;
import net.minecraft.class_332;

/** Stand-in for Texture Mixer's flat preview: records the texture frame or file it draws. */
public final class FlatPreview {

    private FlatPreview() {}

    public static void draw(class_332 graphics, class_2960 texture, int width, int height, int frame, PickerTab.Box box) {
        graphics.drawn.add(texture + "#" + frame);
    }

    public static void render(class_332 graphics, class_2960 file, PickerTab.Box box) {
        graphics.drawn.add(file.toString());
    }
}
