package net.minecraft;

/** Stand-in for Minecraft's input constants. */
public final class class_3675 {

    private class_3675() {}

    /** Input types: the keyboard's key symbols. */
    public enum class_307 { field_1668 }
}
