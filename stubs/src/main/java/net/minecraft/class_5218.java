package net.minecraft;

/** Stand-in for Minecraft's world save paths. */
public record class_5218(String relative) {

    /** The world folder itself. */
    public static final class_5218 field_24188 = new class_5218(".");
}
