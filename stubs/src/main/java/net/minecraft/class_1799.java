package net.minecraft;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Minecraft's ItemStack: the item's id, null for the empty stack. */
public record class_1799(@Nullable class_2960 item) {

    public static final class_1799 field_8037 = new class_1799(null);
}
