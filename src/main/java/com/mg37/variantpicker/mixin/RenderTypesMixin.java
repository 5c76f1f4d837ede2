/*
 * Injects into fourteen listed methods of the target class and passes their first identifier
 * argument through EntityLooks.layerTexture before each method body runs, so each method goes on
 * using whatever identifier that call returns.
 */
package com.mg37.variantpicker.mixin;

import com.mg37.variantpicker.entity.EntityLooks;

import net.minecraft.class_12249;
import net.minecraft.class_2960;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

/**
 * Lets EntityLooks replace the texture passed into the entity render types.
 */
@Mixin(class_12249.class)
public class RenderTypesMixin {

    /**
     * With require = 0, a listed method that is missing or doesn't match is skipped instead of
     * stopping mixin loading; argsOnly with ordinal 0 targets the first class_2960 parameter.
     */
    @ModifyVariable(
            method = {
                    "method_75982", "method_75990", "method_75969", "method_75976",
                    "method_75980", "method_75984", "method_76004", "method_76006",
                    "method_76008", "method_76014", "method_76016", "method_75974",
                    "method_75966", "method_75978"
            },
            at = @At("HEAD"),
            argsOnly = true,
            ordinal = 0,
            require = 0
    )
    private static class_2960 variantpicker$layerTexture(class_2960 texture) {
        return EntityLooks.layerTexture(texture);
    }
}
