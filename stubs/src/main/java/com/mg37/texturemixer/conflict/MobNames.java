package com.mg37.texturemixer.conflict;

import com.mg37.texturemixer.util.Ids;

import net.minecraft.class_1299;
import net.minecraft.class_2960;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Texture Mixer's mob names: the entity type a texture path belongs to. */
public final class MobNames {

    private MobNames() {}

    /** The first segment of the path (relative to {@code textures/entity/}) that names a registered entity type. */
    public static @Nullable class_1299<?> entityFor(String namespace, String relative) {
        for (String part : relative.split("/")) {
            class_2960 id = Ids.tryBuild(namespace, part);
            class_1299<?> type = id == null ? null : class_7923.field_41177.method_17966(id).orElse(null);
            if (type != null) return type;
        }
        return null;
    }
}
