package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.variant.VariantEntry;

import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.class_1309;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_897;
import net.minecraft.class_898;
import net.minecraft.class_922;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for Texture Mixer's 3D mob preview: draws an entity of the entry's type (a baby when asked) through
 * the given renderer or the game's, recording each drawn texture after the remap, the baked models, and "baby".
 */
public final class MobPreview {

    private float yaw;

    /** Whether it drew: false when the entry names no living entity. */
    public boolean render(class_332 graphics, VariantEntry entry, boolean baby, @Nullable class_897<?, ?> renderer,
                          String key, Supplier<Map<class_2960, class_2960>> remap, PickerTab.Box box, int mouseX, int mouseY) {
        if (entry.entityType() == null) return false;
        class_1309 entity = new class_1309(entry.entityType());
        entity.variant = entry.texture();
        entity.baby = baby;
        entity.yaw = yaw;
        class_897<?, ?> used = renderer != null ? renderer : class_310.method_1551().method_1561().method_3953(entity);
        if (!(used instanceof class_922<?, ?> living)) return false;
        Map<class_2960, class_2960> textures = remap.get();
        class_898.draw(living, entity).forEach(texture -> graphics.drawn.add(textures.getOrDefault(texture, texture).toString()));
        graphics.drawn.addAll(living.models.keySet());
        if (baby) graphics.drawn.add("baby");
        return true;
    }

    public void drag(double dx, double dy) {
        yaw += (float) dx;
    }

    /** A click turns the mob back to face the viewer. */
    public boolean click(double x, double y) {
        yaw = 0;
        return true;
    }

    /** Forgets the turn made for the entries shown so far. */
    public void clearFits() {
        yaw = 0;
    }

    public void close() {
        yaw = 0;
    }
}
