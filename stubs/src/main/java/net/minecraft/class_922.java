package net.minecraft;

import java.util.Map;

/**
 * Stand-in for Minecraft's LivingEntityRenderer: submits the body texture's render type, then each
 * feature layer's, to the queue. The mixins target these members by name and descriptor.
 */
public class class_922<T extends class_1309, S extends class_10042> extends class_897<T, S> {

    /** The model files this renderer was baked from; empty for the game's own models. */
    public final Map<String, byte[]> models;

    public class_922(Map<String, byte[]> models) {
        this.models = models;
    }

    @Override
    @SuppressWarnings("unchecked")
    public S method_62425(class_1297 entity, float tickDelta) {
        S state = (S) new class_10042();
        method_62355((T) entity, state, tickDelta);
        return state;
    }

    public void method_62355(T entity, S state, float tickDelta) {
        state.type = entity.method_5864();
        state.texture = entity.variant;
        state.baby = entity.baby;
    }

    public class_2960 method_3885(S state) {
        return state.texture;
    }

    public void method_4054(S state, class_4587 matrices, class_11659 queue, class_12075 camera) {
        queue.submit(method_24302(state, true, false, false));
        for (class_2960 layer : state.type.layers()) {
            queue.submit(class_12249.method_75990(layer));
        }
    }

    public class_1921 method_24302(S state, boolean bodyVisible, boolean translucent, boolean glowing) {
        return class_12249.method_75982(method_3885(state));
    }
}
