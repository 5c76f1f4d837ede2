package com.mg37.texturemixer.conflict;

import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.pack.GeneratedPack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3300;
import net.minecraft.class_5352;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for Texture Mixer's conflict scan: the loaded packs' files (the generated pack's left out) grouped
 * into objects. MOBS: {@code textures/entity/<obj>/...}, the variant roots, and
 * {@code optifine|emf/cem/<obj>[digits|_baby].jem/jpm/properties}; ITEMS: {@code textures/item/<name>.png}.
 */
public final class ConflictScanner {

    private static final Pattern MOB = Pattern.compile(
            "(?:textures/entity|optifine/random/entity|etf/random/entity|optifine/mob)/([^/]+?)(?:/.+|\\.png|\\.properties)");
    private static final Pattern MODEL = Pattern.compile("(?:optifine|emf)/cem/(?:.*/)?([a-z_]+?)(?:\\d+|_baby)?\\.(?:jem|jpm|properties)");
    private static final Pattern ITEM = Pattern.compile("textures/item/([^/]+)\\.png");

    private ConflictScanner() {}

    public static String objectKey(Category category, String namespace, String name) {
        return category.name().toLowerCase(Locale.ROOT) + "/" + namespace + ":" + name;
    }

    /** Scans the loaded packs, lowest priority first. */
    public static ConflictScanResult scan(class_3300 resources) {
        Map<String, ConflictObject> objects = new LinkedHashMap<>();
        Map<String, SourcePack> packs = new LinkedHashMap<>();
        Set<class_2960> builtIn = new HashSet<>();
        Map<class_2960, String> objectOfFile = new HashMap<>();
        for (class_3262 pack : resources.method_29213().toList()) {
            String id = Packs.id(pack);
            class_5352 source = pack.method_56926().comp_2331();
            if (GeneratedPack.isOurs(id)) continue;
            packs.put(id, new SourcePack(id, pack.method_56926().comp_2330(),
                    source == class_5352.field_25349 || source == class_5352.field_25350));
            for (class_2960 file : pack.files()) {
                String path = file.method_12832();
                Matcher mob = MOB.matcher(path), model = MODEL.matcher(path), item = ITEM.matcher(path);
                Category category = mob.matches() || model.matches() ? Category.MOBS : item.matches() ? Category.ITEMS : null;
                if (category == null) continue;
                String name = category == Category.ITEMS ? item.group(1) : mob.matches() ? mob.group(1) : model.group(1);
                String key = objectKey(category, file.method_12836(), name);
                objects.computeIfAbsent(key, k -> new ConflictObject(k, category, file.method_12836(), name, new LinkedHashMap<>()))
                        .byPack().computeIfAbsent(id, k -> new ArrayList<>()).add(file);
                objectOfFile.put(file, key);
                if (source == class_5352.field_25348) builtIn.add(file);
            }
        }
        return new ConflictScanResult(objects, packs, builtIn, objectOfFile);
    }

    /** A pack as a source: its title, and whether it is a server or world pack. */
    public record SourcePack(String id, String title, boolean locked) {}

    /** One object: its files per source pack, lowest priority first. */
    public record ConflictObject(String key, Category category, String namespace, String name,
                                 Map<String, List<class_2960>> byPack) {

        public List<String> sources() {
            return List.copyOf(byPack.keySet());
        }

        public List<class_2960> files(String source) {
            return byPack.getOrDefault(source, List.of());
        }

        /** The topmost source. */
        public String defaultWinner() {
            return sources().get(byPack.size() - 1);
        }

        public boolean isConflict(ConflictScanResult scan) {
            return byPack.size() > 1;
        }

        /** Locked when the top source is a server or world pack. */
        public boolean isLocked(ConflictScanResult scan) {
            SourcePack top = scan.pack(defaultWinner());
            return top != null && top.locked();
        }
    }

    /** A scan's objects by key, its packs by id, the files of built-in packs, and each file's object key. */
    public record ConflictScanResult(Map<String, ConflictObject> objects, Map<String, SourcePack> packs,
                                     Set<class_2960> builtInFiles, Map<class_2960, String> objectOfFile) {

        public static final ConflictScanResult EMPTY = new ConflictScanResult(Map.of(), Map.of(), Set.of(), Map.of());

        public @Nullable ConflictObject get(String key) {
            return objects.get(key);
        }

        public List<ConflictObject> objects(Category category) {
            return objects.values().stream().filter(object -> object.category() == category).toList();
        }

        public @Nullable SourcePack pack(String id) {
            return packs.get(id);
        }
    }
}
