/*
 * Adds generated pack files to the out map, keyed by pack path, for each mob object whose baby
 * comes from a different source than its adult. For each such object it first writes models: the
 * baby source's baby models with their part files, plus neutral files that replace other sources'
 * baby models. Then, for each built-in base texture, it copies the chosen baby textures as
 * variants numbered from 900. It writes a properties file whose rule 1 lists those numbers for
 * babies only, followed by the adult source's rules shifted up by one index. Later puts overwrite
 * earlier entries with the same path.
 */
package com.mg37.variantpicker.variant;

import com.mg37.texturemixer.api.TextureMixerApi;
import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.conflict.DependencyResolver;
import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.variant.VariantPaths;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_7367;

import org.jetbrains.annotations.Nullable;

/**
 * Pack writer for babies taken from a different pack than their adult: copies
 * the baby pack's models and textures, the textures as numbered variants behind
 * a baby-only rule, followed by the adult source's own rules.
 */
public final class BabyPackWriter implements TextureMixerApi.PackWriter {

    /**
     * Baby copies are numbered 900, 901, and so on, in selection order, while adult rules keep
     * their own numbers.
     */
    private static final int FIRST_NUMBER = 900;
    private static final String VANILLA = "vanilla";

    /**
     * Matches baby model paths under optifine/cem or emf/cem, in any subdirectory, such as
     * "optifine/cem/cow_baby2.jem"; "optifine/cem/cow.jem" does not match.
     */
    private static final Pattern BABY_MODEL = Pattern.compile(
            "(?:optifine|emf)/cem/(?:.*/)?[a-z_]*_baby\\d*\\.(?:jem|jpm|properties)");
    /**
     * Multiline and anchored to the start of a line, so only keys are renumbered and values are
     * left alone; in "skins.2=3 4", group 1 is "skins" and group 2 is "2".
     */
    private static final Pattern RULE_INDEX = Pattern.compile(
            "(?m)^(\\s*[A-Za-z_]+)\\.(\\d+)(?=[.=:\\s])");

    @Override
    public void write(ConflictScanner.ConflictScanResult scan, Map<String, String> selections,
                      Map<String, String> babyOfferings, Map<String, class_3262> packs,
                      Map<String, byte[]> out) throws IOException {
        for (Map.Entry<String, String> entry : babyOfferings.entrySet()) {
            ConflictScanner.ConflictObject object = scan.get(entry.getKey());
            // Skips an entry when its object is unknown, is not a mob, or is locked.
            if (object == null || object.category() != Category.MOBS || object.isLocked(scan)) continue;
            String babySrc = entry.getValue();
            // Without an explicit selection, the adult side is the object's default winner.
            String adultSrc = selections.getOrDefault(entry.getKey(), object.defaultWinner());
            // Nothing is written when baby and adult share a source or when the offered baby
            // source does not belong to this object.
            if (babySrc.equals(adultSrc) || !object.sources().contains(babySrc)) continue;

            writeModels(object, babySrc, packs, out);
            for (class_2960 base : baseTextures(object, scan)) {
                writeTextures(object, base, babySrc, adultSrc, packs, out);
            }
        }
    }

    /** The baby source's baby models with their part files; other sources' baby models are neutralised. */
    private void writeModels(ConflictScanner.ConflictObject object, String babySrc,
                             Map<String, class_3262> packs, Map<String, byte[]> out) {
        List<class_2960> own = object.files(babySrc).stream()
                .filter(f -> isBabyModel(f.method_12832())).toList();
        class_3262 src = packs.get(babySrc);
        if (src != null && !own.isEmpty()) {
            out.putAll(DependencyResolver.modelsWithParts(src, own));
        }
        // Baby models from any other source are replaced with neutral files.
        for (String source : object.sources()) {
            for (class_2960 file : object.files(source)) {
                String path = file.method_12832();
                // Files that are also in the baby source's own list are skipped, so the copied
                // models are not overwritten.
                if (!source.equals(babySrc) && isBabyModel(path) && !own.contains(file)) {
                    // Only .jem and .properties files get a neutral entry; a .jpm file from
                    // another source is left as it is.
                    if (path.endsWith(".jem")) out.put(DependencyResolver.packPath(file), DependencyResolver.NEUTRAL_JEM);
                    else if (path.endsWith(".properties")) out.put(DependencyResolver.packPath(file), DependencyResolver.NEUTRAL_PROPERTIES);
                }
            }
        }
    }

    private void writeTextures(ConflictScanner.ConflictObject object, class_2960 base,
                               String babySrc, String adultSrc,
                               Map<String, class_3262> packs, Map<String, byte[]> out) {
        String relative = VariantPaths.relativePath(base);
        if (relative == null) return;

        List<class_2960> selected = new ArrayList<>();
        if (VANILLA.equals(babySrc)) {
            selected.add(base); // vanilla: just the base texture
        } else {
            // PackVariants.of maps variant numbers to files; putting the base texture in as 1
            // makes sure it counts as variant 1 whenever the baby source ships it.
            TreeMap<Integer, class_2960> given = PackVariants.of(object.files(babySrc), base);
            if (object.files(babySrc).contains(base)) given.put(1, base);

            EtfRules rules = EtfRules.forTexture(object, babySrc, base,
                    (s, id) -> read(packs.get(s), id));
            Set<Integer> numbers = new TreeSet<>(given.keySet());
            // With baby-only numbers present, only those are kept; given {1,2,3}, babyOnly {3,5}
            // leaves {3}, while babyOnly {5} leaves nothing, so all of {1,2,3} are restored.
            if (!rules.babyOnly().isEmpty()) {
                numbers.retainAll(rules.babyOnly());
                if (numbers.isEmpty()) numbers.addAll(given.keySet());
            }
            // The TreeSet gives ascending order, so the lowest selected variant becomes 900.
            numbers.forEach(n -> selected.add(given.get(n)));
        }
        if (selected.isEmpty()) return;

        class_3262 src = packs.get(babySrc);
        StringBuilder babySkins = new StringBuilder();
        int number = FIRST_NUMBER;
        for (class_2960 id : selected) {
            byte[] png = read(src, id);
            // The number advances only after a successful read, so the generated numbers stay
            // consecutive; if the second of three files is unreadable, the copies are 900 and 901.
            if (png == null) continue;
            out.put(variantPath(base, relative, number), png);
            // A matching emissive "_e.png" texture is copied under the same number when the source
            // has one.
            byte[] emissive = read(src, Ids.of(id.method_12836(), id.method_12832().replace(".png", "_e.png")));
            if (emissive != null) out.put(variantPath(base, relative, number).replace(".png", "_e.png"), emissive);
            babySkins.append(babySkins.isEmpty() ? "" : " ").append(number);
            number++;
        }
        // If no texture could be read, no properties file is written, though the models written
        // earlier remain in out.
        if (babySkins.isEmpty()) return;

        // Rule 1 is the baby rule; the adult source's rules follow, shifted up by one.
        StringBuilder properties = new StringBuilder()
                .append("# Generated by Texture Mixer / Variant Picker: babies use a different pack\n")
                .append("skins.1=").append(babySkins).append("\n")
                .append("baby.1=true\n");
        // The adult rules come after the baby rule, so that baby rule is checked first in file
        // order.
        String rules = adultRules(object, base, adultSrc, packs);
        if (rules != null) properties.append(shiftRules(rules));

        out.put("assets/" + base.method_12836() + "/optifine/random/entity/" + relative + ".properties",
                properties.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** The adult source's rule file for the base skin, or one rule carrying its variants, or null. */
    @Nullable
    private String adultRules(ConflictScanner.ConflictObject object, class_2960 base, String adultSrc,
                              Map<String, class_3262> packs) {
        // The adult source's own rule file is preferred and copied as raw text; if it exists but
        // cannot be read, null is returned and the variants-only branch is not tried.
        class_2960 properties = EtfRules.propertiesFile(object, adultSrc, base);
        if (properties != null) {
            byte[] bytes = read(packs.get(adultSrc), properties);
            return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
        }
        // A variant-only adult pack: one rule covering its variants plus the base skin.
        TreeMap<Integer, class_2960> adultVariants = PackVariants.of(object.files(adultSrc), base);
        // An adult with only the base texture adds no rules, so the generated file holds just the
        // baby rule.
        if (adultVariants.keySet().stream().noneMatch(n -> n > 1)) return null;
        Set<Integer> numbers = new TreeSet<>(adultVariants.keySet());
        numbers.add(1);
        StringBuilder rule = new StringBuilder("skins.1=");
        // Adult variants {2,3} give "skins.1=1 2 3\n", which shiftRules then turns into skins.2.
        numbers.forEach(n -> rule.append(n).append(' '));
        return rule.toString().trim() + "\n";
    }

    /** Shifts every indexed rule key up by one, freeing index 1. */
    static String shiftRules(String properties) {
        Matcher matcher = RULE_INDEX.matcher(properties);
        StringBuilder out = new StringBuilder();
        while (matcher.find()) {
            // quoteReplacement stops "$" or "\" in the key from being read as group references;
            // for example, "baby.1=false" becomes "baby.2=false".
            matcher.appendReplacement(out, Matcher.quoteReplacement(
                    matcher.group(1) + "." + (Integer.parseInt(matcher.group(2)) + 1)));
        }
        matcher.appendTail(out);
        // The result always ends with a newline, so appended text starts on its own line.
        return out.toString().endsWith("\n") ? out.toString() : out + "\n";
    }

    /** Pack path of the numbered variant under optifine/random/entity/. */
    private static String variantPath(class_2960 base, String relative, int number) {
        String variant = VariantPaths.withVariantSuffix(base.toString(), number);
        // Drop the namespace and the textures/entity/ prefix.
        String under = variant.substring(variant.indexOf(':') + 1 + "textures/entity/".length());
        return "assets/" + base.method_12836() + "/optifine/random/entity/" + under;
    }

    private static List<class_2960> baseTextures(ConflictScanner.ConflictObject object,
                                                 ConflictScanner.ConflictScanResult scan) {
        Set<class_2960> bases = new LinkedHashSet<>();
        for (String source : object.sources()) {
            for (class_2960 file : object.files(source)) {
                String path = file.method_12832();
                String name = path.substring(path.lastIndexOf('/') + 1).replace(".png", "");
                // Only built-in PNGs under textures/entity/ count, and names ending in _e, _blink,
                // _blink2 or _enchant are left out as overlay layers.
                if (path.startsWith("textures/entity/") && path.endsWith(".png")
                        && scan.builtInFiles().contains(file)
                        && !name.endsWith("_e") && !name.endsWith("_blink")
                        && !name.endsWith("_blink2") && !name.endsWith("_enchant")) {
                    bases.add(file);
                }
            }
        }
        // The LinkedHashSet removes a base listed by several sources and keeps the order it was
        // first seen in.
        return List.copyOf(bases);
    }

    static boolean isBabyModel(String path) {
        return BABY_MODEL.matcher(path).matches();
    }

    private static byte @Nullable [] read(@Nullable class_3262 source, class_2960 id) {
        // Returns null for a missing pack, a missing resource or an IOException;
        // try-with-resources closes the stream.
        if (source == null) return null;
        try {
            class_7367<InputStream> supplier = Packs.resource(source, id);
            if (supplier == null) return null;
            try (InputStream in = supplier.get()) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            return null;
        }
    }
}
