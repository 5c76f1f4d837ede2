package net.minecraft;

/** Stand-in for Minecraft's LivingEntityRenderState. */
public class class_10042 {

    public class_1299<?> type;
    public class_2960 texture;
    public boolean baby;
}
