package net.fabricmc.fabric.api.client.keybinding.v1;

import net.minecraft.class_304;

/** Stand-in for Fabric API's key binding helper: makes a key known to the client's key handling. */
public final class KeyBindingHelper {

    private KeyBindingHelper() {}

    public static class_304 registerKeyBinding(class_304 key) {
        // Repeat registrations are simply added again here, while Fabric API throws for a binding
        // already registered or one with an equal name.
        class_304.REGISTERED.add(key);
        return key;
    }
}
