package com.mg37.texturemixer.preview;

import java.util.regex.Pattern;

/** Stand-in for Texture Mixer's EMF helpers. */
public final class EmfCompat {

    private static final Pattern MODEL = Pattern.compile("(?:optifine|emf)/cem/.+\\.(?:jem|jpm|properties)");

    private EmfCompat() {}

    /** Whether a pack path (below the namespace) is an entity-model file. */
    public static boolean isModelFile(String path) {
        return MODEL.matcher(path).matches();
    }
}
