/*
 * Attaches a nullable UUID to instances of the mixed-in class through EntityLookHolder, so other
 * code holding such an object can store an entity id on it and read it back later.
 */
package com.mg37.variantpicker.mixin;

import com.mg37.variantpicker.entity.EntityLookHolder;

import java.util.UUID;

import net.minecraft.class_10042;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;

@Mixin(class_10042.class)
public class LivingEntityRenderStateMixin implements EntityLookHolder {

    @Unique
    private @Nullable UUID variantpicker$entity;

    @Override
    public @Nullable UUID variantpicker$entity() {
        return variantpicker$entity;
    }

    @Override
    public void variantpicker$setEntity(@Nullable UUID entity) {
        variantpicker$entity = entity;
    }
}
