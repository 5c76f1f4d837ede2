package net.minecraft;

/** Stand-in for Minecraft's registries. */
public final class class_7923 {

    /**
     * Holds only three entity types, unlike Minecraft's full registry.
     */
    public static final class_2378<class_1299<?>> field_41177 = new class_2378<class_1299<?>>()
            .add(class_1299.CAT.id(), class_1299.CAT)
            .add(class_1299.ALLAY.id(), class_1299.ALLAY)
            .add(class_1299.PLAYER.id(), class_1299.PLAYER);

    private class_7923() {}
}
