package com.mg37.texturemixer.compat;

import java.nio.file.Path;

import net.fabricmc.loader.Knot;

/** Stand-in for Texture Mixer's loader helpers, asking the Fabric stand-in. */
public final class Platform {

    private Platform() {}

    public static boolean isModLoaded(String id) {
        return Knot.isModLoaded(id);
    }

    public static Path configDir() {
        return Knot.configDir();
    }
}
