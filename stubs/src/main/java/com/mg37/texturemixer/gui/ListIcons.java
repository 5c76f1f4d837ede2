package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.util.Ids;

import net.minecraft.class_1299;
import net.minecraft.class_1799;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Texture Mixer's list icons: a mob's spawn egg, and its group by the type's kind. */
public final class ListIcons {

    private ListIcons() {}

    public static class_1799 forEntity(@Nullable class_1299<?> type) {
        return type == null || !type.egg() ? class_1799.field_8037
                : new class_1799(Ids.of(type.id().method_12836(), type.id().method_12832() + "_spawn_egg"));
    }

    public static PickerTab.Group entityGroup(@Nullable class_1299<?> type) {
        return new PickerTab.Group(type == null ? "other" : type.kind());
    }
}
