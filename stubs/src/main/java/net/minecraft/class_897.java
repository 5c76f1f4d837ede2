package net.minecraft;

/** Stand-in for Minecraft's EntityRenderer. */
public abstract class class_897<T, S> {

    /** A render state filled from the entity. */
    public abstract S method_62425(class_1297 entity, float tickDelta);
}
