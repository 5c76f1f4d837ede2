package net.minecraft;

/** Stand-in for Minecraft's InventoryScreen: draws an entity through its renderer. */
public final class class_490 {

    private class_490() {}

    /**
     * Ignores position, size, offset and mouse arguments; only records the textures drawn.
     */
    public static void method_2486(class_332 graphics, int x1, int y1, int x2, int y2, int size, float offset,
                                   float mouseX, float mouseY, class_1309 entity) {
        class_898.draw((class_922<?, ?>) class_310.method_1551().method_1561().method_3953(entity), entity)
                .forEach(texture -> graphics.drawn.add(texture.toString()));
    }
}
