package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's submit queue: records the textures submitted, so a run can read what was drawn. */
public class class_11659 {

    public final List<class_2960> drawn = new ArrayList<>();

    public void submit(class_1921 type) {
        drawn.add(type.texture());
    }
}
