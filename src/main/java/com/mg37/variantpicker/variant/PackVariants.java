package com.mg37.variantpicker.variant;

import com.mg37.texturemixer.variant.VariantPaths;

import java.util.List;
import java.util.TreeMap;

import net.minecraft.class_2960;

/**
 * The variants of one base texture inside a pack: a number -> texture map,
 * found by walking the pack's own files.
 */
public final class PackVariants {

    private static final String[] ROOTS = {
            "optifine/random/entity/",
            "etf/random/entity/",
            "optifine/mob/",
            "textures/entity/",
    };

    private PackVariants() {}

    public static TreeMap<Integer, class_2960> of(List<class_2960> packFiles, class_2960 base) {
        TreeMap<Integer, class_2960> result = new TreeMap<>();
        String relative = VariantPaths.relativePath(base);
        if (relative == null) return result;
        String baseId = base.toString();
        for (class_2960 file : packFiles) {
            String path = file.method_12832();
            if (!path.endsWith(".png") || !file.method_12836().equals(base.method_12836())) continue;
            for (String root : ROOTS) {
                if (!path.startsWith(root + relative)) continue;
                String rest = path.substring(root.length() + relative.length(), path.length() - ".png".length());
                int number = rest.isEmpty() ? 1 : parseNumber(rest);
                if (number < 1) continue;
                // Only paths in VariantPaths' suffix form count.
                String expected = VariantPaths.withVariantSuffix(baseId, number);
                String expectedPath = expected.substring(
                        expected.indexOf(':') + 1 + "textures/entity/".length());
                if (!(root + expectedPath).equals(path)) continue;
                if (number == 1 && !root.equals("textures/entity/")) continue; // 1 only as the base texture itself
                result.putIfAbsent(number, file);
            }
        }
        return result;
    }

    /** ".3" or "3" -> 3; -1 for anything else (at most four digits, no leading zero). */
    private static int parseNumber(String rest) {
        String digits = rest.startsWith(".") ? rest.substring(1) : rest;
        if (digits.isEmpty() || digits.length() > 4 || digits.charAt(0) == '0') return -1;
        for (int i = 0; i < digits.length(); i++) {
            if (!Character.isDigit(digits.charAt(i))) return -1;
        }
        return Integer.parseInt(digits);
    }

    /** True when the base has at least one variant numbered above 1. */
    public static boolean hasVariants(List<class_2960> packFiles, class_2960 base) {
        return of(packFiles, base).keySet().stream().anyMatch(n -> n > 1);
    }
}
