package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Minecraft's ResourceManager: the loaded packs, lowest priority first. */
public final class class_3300 {

    final List<class_3262> packs = new ArrayList<>();
    /** Packs added on top of the game's own at each reload (null when there is none). */
    public final List<Supplier<@Nullable class_3262>> providers = new ArrayList<>();

    public Stream<class_3262> method_29213() {
        return packs.stream();
    }

    /** The resource stacks of the files under a folder that pass the filter, each stack lowest priority first. */
    public Map<class_2960, List<class_3298>> method_41265(String folder, Predicate<class_2960> filter) {
        // Sorted by namespace, then path, unlike Minecraft's identifier order, which compares the
        // path first.
        Map<class_2960, List<class_3298>> stacks = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
        for (class_3262 pack : packs) {
            for (class_2960 id : pack.files()) {
                if (id.method_12832().startsWith(folder + "/") && filter.test(id)) {
                    stacks.computeIfAbsent(id, k -> new ArrayList<>()).add(new class_3298(pack, id));
                }
            }
        }
        return stacks;
    }

    /** The topmost copy of a file. */
    public Optional<class_3298> method_14486(class_2960 id) {
        for (int i = packs.size() - 1; i >= 0; i--) {
            if (packs.get(i).open(id) != null) return Optional.of(new class_3298(packs.get(i), id));
        }
        return Optional.empty();
    }
}
