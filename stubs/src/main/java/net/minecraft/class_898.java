package net.minecraft;

import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Minecraft's EntityRenderDispatcher: every living entity draws through the game's own renderer. */
public final class class_898 {

    private final class_922<class_1309, class_10042> living = new class_922<>(Map.of());

    public @Nullable class_897<?, ?> method_3953(class_1297 entity) {
        return entity instanceof class_1309 ? living : null;
    }

    /** Draws a living entity through a renderer; gives the textures it submitted. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static List<class_2960> draw(class_922 renderer, class_1309 entity) {
        class_11659 queue = new class_11659();
        renderer.method_4054((class_10042) renderer.method_62425(entity, 1.0f), new class_4587(), queue, new class_12075());
        return queue.drawn;
    }
}
