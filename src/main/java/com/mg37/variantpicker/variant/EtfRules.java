package com.mg37.variantpicker.variant;

import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.variant.VariantPaths;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BiFunction;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2960;

import org.jetbrains.annotations.Nullable;

/**
 * The age rules a random-texture properties file declares for one texture:
 * {@code textures.N}/{@code skins.N} list the variant numbers of rule N, and
 * {@code baby.N} restricts rule N to babies or adults.
 *
 * @param babyOnly variant numbers used only by baby rules
 * @param adultOnly variant numbers used only by adult rules. A variant used by
 *                  both, or by a rule without an age, is in neither set.
 * @param mentioned every variant number some rule covers
 */
public record EtfRules(Set<Integer> babyOnly, Set<Integer> adultOnly, Set<Integer> mentioned) {

    public static final EtfRules NONE = new EtfRules(Set.of(), Set.of(), Set.of());

    private static final Pattern TEXTURES = Pattern.compile("(?:textures|skins)\\.(\\d+)");
    private static final Pattern BABY = Pattern.compile("baby\\.(\\d+)");
    /** Directories a rule file may sit in. */
    private static final String[] ROOTS = {
            "optifine/random/entity/", "etf/random/entity/", "optifine/mob/", "textures/entity/"
    };

    public boolean isBaby(int number) {
        return babyOnly.contains(number);
    }

    /** Parses a rule file's raw bytes. */
    public static EtfRules parse(byte @Nullable [] bytes) {
        if (bytes == null) return NONE;
        Map<Integer, List<Integer>> ruleToNumbers = new HashMap<>();
        Map<Integer, Boolean> ruleBaby = new HashMap<>();
        for (String raw : new String(bytes, StandardCharsets.UTF_8).split("\\R")) {
            String line = raw.trim();
            int equals = line.indexOf('=');
            if (line.isEmpty() || line.startsWith("#") || equals < 0) continue;
            String key = line.substring(0, equals).trim();
            String value = line.substring(equals + 1).trim();
            Matcher rule = TEXTURES.matcher(key);
            if (rule.matches()) {
                ruleToNumbers.computeIfAbsent(Integer.parseInt(rule.group(1)), k -> new ArrayList<>())
                        .addAll(numbers(value));
                continue;
            }
            Matcher baby = BABY.matcher(key);
            if (baby.matches()) ruleBaby.put(Integer.parseInt(baby.group(1)), Boolean.parseBoolean(value));
        }

        Set<Integer> mentioned = new TreeSet<>();
        Map<Integer, Set<Boolean>> agesByNumber = new HashMap<>();
        ruleToNumbers.forEach((rule, numbers) ->
                numbers.forEach(n -> {
                    mentioned.add(n);
                    agesByNumber.computeIfAbsent(n, k -> new HashSet<>()).add(ruleBaby.get(rule));
                }));
        Set<Integer> babyOnly = new TreeSet<>();
        Set<Integer> adultOnly = new TreeSet<>();
        agesByNumber.forEach((n, ages) -> {
            if (ages.size() == 1 && Boolean.TRUE.equals(ages.iterator().next())) babyOnly.add(n);
            else if (ages.size() == 1 && Boolean.FALSE.equals(ages.iterator().next())) adultOnly.add(n);
        });
        return new EtfRules(babyOnly, adultOnly, mentioned);
    }

    /** A value's numbers: whitespace- or comma-separated tokens, ranges "a-b" capped at a+512. */
    private static List<Integer> numbers(String value) {
        List<Integer> out = new ArrayList<>();
        for (String token : value.split("[\\s,]+")) {
            try {
                int dash = token.indexOf('-', 1); // "-3" is just a negative number
                if (dash > 0) {
                    int from = Integer.parseInt(token.substring(0, dash));
                    int to = Math.min(Integer.parseInt(token.substring(dash + 1)), from + 512);
                    for (int i = from; i <= to; i++) out.add(i);
                } else if (!token.isEmpty()) {
                    out.add(Integer.parseInt(token));
                }
            } catch (NumberFormatException ignored) {
                // not a number: skip
            }
        }
        return out;
    }

    /** The rules of the texture's rule file in the picked source, or NONE if there is none. */
    public static EtfRules forTexture(ConflictScanner.ConflictObject object,
                                      @Nullable String pick,
                                      class_2960 base,
                                      BiFunction<String, class_2960, byte @Nullable []> bytes) {
        class_2960 id = propertiesFile(object, pick, base);
        if (id == null) return NONE;
        List<String> pool = pick != null ? List.of(pick) : new ArrayList<>(object.sources());
        for (int i = pool.size() - 1; i >= 0; i--) {
            if (object.files(pool.get(i)).contains(id)) return parse(bytes.apply(pool.get(i), id));
        }
        return NONE;
    }

    /** The rule file for the texture in the picked source (or the last source having one), or null. */
    @Nullable
    public static class_2960 propertiesFile(ConflictScanner.ConflictObject object,
                                            @Nullable String pick,
                                            class_2960 base) {
        String relative = VariantPaths.relativePath(base);
        if (relative == null) return null;
        List<class_2960> candidates = new ArrayList<>();
        for (String root : ROOTS) {
            class_2960 id = Ids.tryBuild(base.method_12836(), root + relative + ".properties");
            if (id != null) candidates.add(id);
        }
        List<String> pool = pick != null ? List.of(pick) : new ArrayList<>(object.sources());
        for (int i = pool.size() - 1; i >= 0; i--) {
            for (class_2960 candidate : candidates) {
                if (object.files(pool.get(i)).contains(candidate)) return candidate;
            }
        }
        return null;
    }
}
