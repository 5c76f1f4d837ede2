package com.mg37.variantpicker.entity;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/** A render state that remembers which entity it was filled for; mixed into the living-entity render state. */
public interface EntityLookHolder {

    @Nullable UUID variantpicker$entity();

    void variantpicker$setEntity(@Nullable UUID entity);
}
