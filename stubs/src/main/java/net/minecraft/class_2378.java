package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/** Stand-in for Minecraft's registry: entries by id. */
public final class class_2378<T> {

    private final Map<class_2960, T> entries = new HashMap<>();

    class_2378<T> add(class_2960 id, T entry) {
        // Repeated ids overwrite here; Minecraft's registry throws.
        entries.put(id, entry);
        return this;
    }

    public Optional<T> method_17966(class_2960 id) {
        return Optional.ofNullable(entries.get(id));
    }
}
