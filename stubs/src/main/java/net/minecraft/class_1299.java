package net.minecraft;

import java.util.List;

/**
 * Stand-in for Minecraft's entity types, for the mobs the tests and the example use.
 *
 * @param kind     the spawn group, e.g. "creature"
 * @param textures the body textures its renderer draws
 * @param layers   the textures its feature layers draw
 */
public record class_1299<T>(class_2960 id, String kind, float width, float height, boolean canBeBaby,
                            boolean egg, List<class_2960> textures, List<class_2960> layers) {

    /**
     * Minecraft's EntityType has no textures, layers or canBeBaby; this stub adds them.
     */
    public static final class_1299<class_1309> CAT = of("cat", "creature", 0.6f, 0.7f, true, true,
            List.of("cat/tabby", "cat/black", "cat/red"), List.of("cat/cat_collar"));
    public static final class_1299<class_1309> ALLAY = of("allay", "creature", 0.35f, 0.6f, false, true,
            List.of("allay/allay"), List.of());
    public static final class_1299<class_1657> PLAYER = of("player", "misc", 0.6f, 1.8f, false, false,
            List.of("player/wide/steve"), List.of());

    private static <T> class_1299<T> of(String name, String kind, float width, float height, boolean baby,
                                        boolean egg, List<String> textures, List<String> layers) {
        return new class_1299<>(new class_2960("minecraft", name), kind, width, height, baby, egg,
                textures.stream().map(class_1299::texture).toList(), layers.stream().map(class_1299::texture).toList());
    }

    private static class_2960 texture(String name) {
        return new class_2960("minecraft", "textures/entity/" + name + ".png");
    }

    public class_2561 method_5897() {
        return class_2561.method_43471("entity." + id.method_12836() + "." + id.method_12832());
    }
}
