package net.minecraft;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for Minecraft's TextureManager: the registered textures by id. */
public final class class_1060 {

    public final Map<class_2960, class_1043> textures = new HashMap<>();

    /**
     * Replacing an id leaves the old texture open here, while Minecraft's TextureManager closes
     * it, as it closes a released one.
     */
    public void method_4616(class_2960 id, class_1043 texture) {
        textures.put(id, texture);
    }

    public void method_4615(class_2960 id) {
        textures.remove(id);
    }
}
