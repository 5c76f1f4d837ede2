package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's GuiGraphics: no pixels; records the text and the textures drawn. */
public class class_332 {

    public final List<String> drawn = new ArrayList<>();

    public void method_27534(class_327 font, class_2561 text, int x, int y, int color) {
        // Position, colour and font are ignored.
        drawn.add(text.getString());
    }

    public void method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        drawn.add(text);
    }

    public void method_51439(class_327 font, class_2561 text, int x, int y, int color, boolean shadow) {
        drawn.add(text.getString());
    }

    /** A filled rectangle: no pixels to record. */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
    }
}
