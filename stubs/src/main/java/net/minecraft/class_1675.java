package net.minecraft;

import java.util.Optional;
import java.util.function.Predicate;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Minecraft's ProjectileUtil: the entity ray cast. */
public final class class_1675 {

    private class_1675() {}

    /** The nearest accepted entity of the world whose box, grown by 0.1, the segment enters, within the distance. */
    public static @Nullable class_3966 method_18075(class_1297 self, class_243 from, class_243 to, class_238 box,
                                                    Predicate<class_1297> predicate, double maxDistanceSq) {
        class_3966 nearest = null;
        double best = maxDistanceSq;
        for (class_1297 entity : class_310.method_1551().field_1687.entities) {
            if (entity == self || !predicate.test(entity)) continue;
            Optional<class_243> hit = entity.method_5829().method_1014(0.1).method_992(from, to);
            if (hit.isPresent() && from.method_1025(hit.get()) <= best) {
                best = from.method_1025(hit.get());
                nearest = new class_3966(entity, hit.get());
            }
        }
        return nearest;
    }
}
