package net.minecraft;

/** Stand-in for Minecraft's LivingEntity: the body texture it shows (e.g. its cat variant) and whether it is a baby. */
public class class_1309 extends class_1297 {

    /**
     * Minecraft's LivingEntity has no variant field; this stub adds one.
     */
    public class_2960 variant;
    public boolean baby;

    public class_1309(class_1299<?> type) {
        super(type);
        this.variant = type.textures().get(0);
    }
}
