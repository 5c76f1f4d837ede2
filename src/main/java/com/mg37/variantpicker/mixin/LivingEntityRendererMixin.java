/*
 * Tags each render state with its entity's UUID, brackets drawing with EntityLooks calls, and
 * swaps the entity's texture for one EntityLooks chooses. After method_62355 fills a state, the
 * UUID is stored on it through EntityLookHolder, or null is stored for a class_1657 or when
 * EntityLooks is inactive. method_4054 then runs between beginDrawing and endDrawing. Inside
 * method_24302, the texture returned by method_3885 is replaced. The later hooks read only what
 * the first one stored, so a null UUID leaves every step unchanged.
 */
package com.mg37.variantpicker.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.mg37.variantpicker.entity.EntityLookHolder;
import com.mg37.variantpicker.entity.EntityLooks;

import java.util.UUID;

import net.minecraft.class_10042;
import net.minecraft.class_11659;
import net.minecraft.class_12075;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_4587;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_922.class)
public class LivingEntityRendererMixin {

    // Remembers which non-player entity the render state belongs to.
    @Inject(method = "method_62355(Lnet/minecraft/class_1309;Lnet/minecraft/class_10042;F)V", at = @At("TAIL"))
    private void variantpicker$rememberEntity(class_1309 entity, class_10042 state, float tickDelta,
            CallbackInfo ci) {
        ((EntityLookHolder) state).variantpicker$setEntity(
                entity instanceof class_1657 || !EntityLooks.active() ? null : entity.method_5667());
    }

    @Inject(method = "method_4054", at = @At("HEAD"))
    private void variantpicker$beginDrawing(class_10042 state, class_4587 poseStack,
            class_11659 queue, class_12075 camera, CallbackInfo ci) {
        // When the UUID is null, method_3885 is never called, so beginDrawing receives null for
        // both the entity and its texture.
        UUID entity = ((EntityLookHolder) state).variantpicker$entity();
        EntityLooks.beginDrawing(entity,
                entity == null ? null : ((class_922) (Object) this).method_3885(state));
    }

    @Inject(method = "method_4054", at = @At("RETURN"))
    private void variantpicker$endDrawing(class_10042 state, class_4587 poseStack,
            class_11659 queue, class_12075 camera, CallbackInfo ci) {
        // Runs at each return of method_4054, closing the drawing span that beginDrawing opened at
        // its head.
        EntityLooks.endDrawing();
    }

    @ModifyExpressionValue(
            method = "method_24302",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/class_922;method_3885(Lnet/minecraft/class_10042;)Lnet/minecraft/class_2960;")
    )
    private class_2960 variantpicker$entityLook(class_2960 texture, class_10042 state,
            boolean bodyVisible, boolean translucent, boolean glowing) {
        UUID entity = ((EntityLookHolder) state).variantpicker$entity();
        // Null means the state was filled for a class_1657 or while EntityLooks was inactive, so
        // the original texture passes through.
        if (entity == null) {
            return texture;
        }
        class_2960 look = EntityLooks.texture(entity, texture);
        // If EntityLooks has no look for this entity and texture, it returns null, and the texture
        // method_3885 gave is kept.
        return look != null ? look : texture;
    }
}
