package com.mg37.variantpicker.variant;

import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.compat.Resources;
import com.mg37.texturemixer.conflict.MobNames;
import com.mg37.texturemixer.pack.GeneratedPack;
import com.mg37.texturemixer.variant.VariantEntry;
import com.mg37.texturemixer.variant.VariantPaths;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BooleanSupplier;

import net.minecraft.class_1299;
import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_5352;

import org.jetbrains.annotations.Nullable;

/**
 * Scans the live {@link class_3300} for entity variant texture families.
 *
 * <p>A family is built around a base texture directly under {@code textures/entity/}: numbered
 * textures from any of the variant roots whose key is the base key plus a number (optionally
 * separated by a dot) become its variants 2 and up, the base itself being variant 1. Resources
 * supplied by our own generated pack are ignored throughout.</p>
 *
 * <p>Only families whose base has a copy in a built-in pack are listed, and only when the
 * second variant or a {@code .properties} file for the base ranks at least as high as the
 * visible base texture.</p>
 */
public final class VariantScanner {
    /** Base names that never start a variant family. */
    private static final String[] IGNORED_BASE_SUFFIXES = {"_blink", "_e", "_enchant"};

    private VariantScanner() {}

    /** Result of a scan: the ordered family list plus a key lookup. */
    public record ScanResult(List<VariantEntry> entries, Map<String, VariantEntry> byKey) {
        public static final ScanResult EMPTY = new ScanResult(List.of(), Map.of());

        @Nullable
        public VariantEntry get(String key) {
            return byKey.get(key);
        }
    }

    /** One discovered png: its location, the pack supplying the visible copy, and that pack's rank. */
    private record Found(class_2960 location, String packId, int rank) {
    }

    /**
     * Scans for variant families.
     *
     * @param resourceManager the live resource manager
     * @param cancelled checked before each root; once true the scan stops and returns EMPTY
     */
    public static ScanResult scan(class_3300 resourceManager, BooleanSupplier cancelled) {
        // Pack ids in master-stack order: later in the list = higher priority.
        Map<String, Integer> packRank = new HashMap<>();
        Set<String> builtInPacks = new HashSet<>();
        List<class_3262> packs = resourceManager.method_29213().toList();
        for (int i = 0; i < packs.size(); i++) {
            class_3262 pack = packs.get(i);
            packRank.put(Packs.id(pack), i);
            // Packs from any other source than these three, and not our generated pack, count as built-in.
            class_5352 source = pack.method_56926().comp_2331();
            if (source != class_5352.field_25347 && source != class_5352.field_25350
                    && source != class_5352.field_25349 && !GeneratedPack.isOurs(Packs.id(pack))) {
                builtInPacks.add(Packs.id(pack));
            }
        }

        // vanilla: keys directly under the entity root; any: the highest-ranked copy of each key
        // across all roots; builtIn: entity-root keys with at least one copy from a built-in pack.
        Map<String, Found> vanilla = new HashMap<>();
        Map<String, Found> any = new HashMap<>();
        Set<String> builtIn = new HashSet<>();
        // Highest rank of a ".properties" file per key.
        Map<String, Integer> propertiesRank = new HashMap<>();
        for (String root : VariantPaths.ALL_ROOTS) {
            if (cancelled.getAsBoolean()) {
                return ScanResult.EMPTY;
            }
            String folder = root.substring(0, root.length() - 1);
            Map<class_2960, List<class_3298>> stacks = Resources.listStacks(resourceManager, folder,
                    id -> id.method_12832().endsWith(".png") || id.method_12832().endsWith(".properties"));
            for (Map.Entry<class_2960, List<class_3298>> e : stacks.entrySet()) {
                // The visible copy: the highest-priority resource not supplied by our generated pack.
                class_3298 top = topResourceExcludingOurs(e.getValue());
                if (top == null) {
                    continue;
                }
                class_2960 id = e.getKey();
                String path = id.method_12832();
                if (!path.startsWith(root)) {
                    continue;
                }
                int rank = packRank.getOrDefault(Packs.sourceId(top), -1);
                if (path.endsWith(".properties")) {
                    // Key: the path after the root minus the extension.
                    String key = id.method_12836() + ":"
                            + path.substring(root.length(), path.length() - ".properties".length());
                    propertiesRank.merge(key, rank, Math::max);
                    continue;
                }
                String key = id.method_12836() + ":"
                        + path.substring(root.length(), path.length() - ".png".length());
                Found found = new Found(id, Packs.sourceId(top), rank);
                if (root.equals("textures/entity/")) {
                    // Only keys under the entity root can be family bases.
                    vanilla.put(key, found);
                    if (e.getValue().stream().anyMatch(r -> builtInPacks.contains(Packs.sourceId(r)))) {
                        builtIn.add(key);
                    }
                }
                // Keep the highest-ranked copy.
                any.merge(key, found, (a, b) -> b.rank > a.rank ? b : a);
            }
        }

        // Group numbered keys under their base key. A '.' before the digits marks the split;
        // otherwise splits are tried from the shortest numeric suffix upward.
        Map<String, TreeMap<Integer, Found>> groups = new HashMap<>();
        for (Map.Entry<String, Found> e : any.entrySet()) {
            String key = e.getKey();
            int digitsStart = key.length();
            while (digitsStart > 0 && Character.isDigit(key.charAt(digitsStart - 1))) {
                digitsStart--;
            }
            if (digitsStart == key.length()) {
                continue;
            }
            String number = key.substring(digitsStart);
            boolean dotted = digitsStart > 0 && key.charAt(digitsStart - 1) == '.';
            if (dotted) {
                tryAddVariant(groups, vanilla, key, key.substring(0, digitsStart - 1), number, e.getValue());
                continue;
            }
            for (int split = key.length() - 1; split >= digitsStart; split--) {
                if (tryAddVariant(groups, vanilla, key, key.substring(0, split), key.substring(split), e.getValue())) {
                    break;
                }
            }
        }

        List<VariantEntry> entries = new ArrayList<>();
        for (Map.Entry<String, TreeMap<Integer, Found>> group : groups.entrySet()) {
            String baseKey = group.getKey();
            int colon = baseKey.indexOf(':');
            String namespace = baseKey.substring(0, colon);
            String relative = baseKey.substring(colon + 1);
            Found base = vanilla.get(baseKey);
            // Only families whose base has a built-in copy are listed.
            if (!builtIn.contains(baseKey)) {
                continue;
            }
            // Skip the family when neither its second variant nor a .properties file for the base
            // ranks at least as high as the visible base texture.
            Found secondVariant = group.getValue().get(2);
            int variantRank = Math.max(secondVariant == null ? -1 : secondVariant.rank,
                    propertiesRank.getOrDefault(baseKey, -1));
            if (variantRank < base.rank) {
                continue;
            }
            List<VariantEntry.Variant> variants = new ArrayList<>();
            variants.add(new VariantEntry.Variant(1, base.location, base.packId));
            group.getValue().forEach((n, found) -> variants.add(
                    new VariantEntry.Variant(n, found.location, found.packId)));
            // The base texture is variant 1.
            entries.add(new VariantEntry(VariantPaths.vanillaTexture(namespace, relative), relative,
                    List.copyOf(variants), guessEntityType(namespace, relative)));
        }
        entries.sort(Comparator.comparing(VariantEntry::key));
        Map<String, VariantEntry> byKey = new LinkedHashMap<>();
        for (VariantEntry entry : entries) {
            byKey.put(entry.key(), entry);
        }
        return new ScanResult(List.copyOf(entries), byKey);
    }

    /** Files the numbered key under its base when the split is a valid variant; returns whether it did. */
    private static boolean tryAddVariant(Map<String, TreeMap<Integer, Found>> groups, Map<String, Found> vanilla,
                                         String key, String base, String number, Found found) {
        if (number.isEmpty() || number.charAt(0) == '0' || number.length() > 4
                || base.endsWith("/") || base.endsWith(":")) {
            return false;
        }
        int n = Integer.parseInt(number);
        // The base must be an entity-root texture that is not an ignored name.
        if (n < 2 || !vanilla.containsKey(base) || isIgnoredBase(base)) {
            return false;
        }
        // The base plus the number must rebuild the key exactly.
        if (!VariantPaths.withVariantSuffix(asVanillaId(base), n).equals(asVanillaId(key))) {
            return false;
        }
        groups.computeIfAbsent(base, k -> new TreeMap<>()).put(n, found);
        return true;
    }

    /** "namespace:relative" -> "namespace:textures/entity/relative.png" for the roundtrip check. */
    private static String asVanillaId(String key) {
        int colon = key.indexOf(':');
        return key.substring(0, colon + 1) + "textures/entity/" + key.substring(colon + 1)
                + ".png";
    }

    /** The highest-priority resource in the stack whose pack is not ours (list order is ascending priority). */
    @Nullable
    private static class_3298 topResourceExcludingOurs(List<class_3298> stack) {
        for (int i = stack.size() - 1; i >= 0; i--) {
            class_3298 r = stack.get(i);
            if (!GeneratedPack.isOurs(Packs.sourceId(r))) {
                return r;
            }
        }
        return null;
    }

    private static boolean isIgnoredBase(String base) {
        for (String suffix : IGNORED_BASE_SUFFIXES) {
            if (base.endsWith(suffix)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Best-effort mapping from a texture's namespace+path to a live {@link class_1299}, looked up
     * through {@link MobNames}.
     */
    @Nullable
    public static class_1299<?> guessEntityType(String namespace, String relative) {
        return MobNames.entityFor(namespace, relative);
    }

}
