package net.minecraft;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Minecraft's in-game HUD: keeps the last overlay message. */
public final class class_329 {

    public @Nullable class_2561 overlay;

    public void method_1758(class_2561 message, boolean tinted) {
        overlay = message;
    }
}
