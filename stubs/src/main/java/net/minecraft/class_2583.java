package net.minecraft;

/** Stand-in for Minecraft's Style: only a text colour (-1 for none). */
public record class_2583(int color) {

    public static final class_2583 field_24360 = new class_2583(-1);
}
