package net.minecraft;

/** Stand-in for Minecraft's pack sources. */
public enum class_5352 {
    /** A user pack from resourcepacks/. */
    field_25347,
    /** A built-in pack: the game's own, or a mod's. */
    field_25348,
    /** A world's pack. */
    field_25349,
    /** A server's pack. */
    field_25350
}
