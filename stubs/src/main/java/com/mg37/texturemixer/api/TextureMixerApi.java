package com.mg37.texturemixer.api;

import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.gui.PendingChanges;
import com.mg37.texturemixer.gui.PickerTab;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3300;

/** Stand-in for Texture Mixer's add-on API: keeps what add-ons register, for Texture Mixer to use. */
public final class TextureMixerApi {

    /** Scanners run after each scan; each result is the snapshot's extra under its id. */
    public static final Map<class_2960, Scanner> SCANNERS = new LinkedHashMap<>();
    /** Tab factories replacing a category's own tab. */
    public static final Map<Category, Function<PendingChanges, PickerTab>> TABS = new EnumMap<>(Category.class);
    public static final List<PackWriter> PACK_WRITERS = new ArrayList<>();
    /** Pack writers run after every other one, over the files written so far. */
    public static final List<PackWriter> LATE_PACK_WRITERS = new ArrayList<>();
    /** An object that any of these accepts is not listed. */
    public static final List<BiPredicate<ConflictScanner.ConflictScanResult, ConflictScanner.ConflictObject>> HIDERS = new ArrayList<>();

    private TextureMixerApi() {}

    @FunctionalInterface
    public interface Scanner {
        Object scan(class_3300 resources, BooleanSupplier cancelled);
    }

    /** Adds files (pack path to bytes) to the generated pack when the saved picks are applied. */
    @FunctionalInterface
    public interface PackWriter {
        void write(ConflictScanner.ConflictScanResult scan, Map<String, String> selections, Map<String, String> babies,
                   Map<String, class_3262> packs, Map<String, byte[]> out) throws IOException;
    }

    public static void addScanner(class_2960 id, Scanner scanner) {
        SCANNERS.put(id, scanner);
    }

    public static void replaceTab(Category category, Function<PendingChanges, PickerTab> factory) {
        TABS.put(category, factory);
    }

    public static void addPackWriter(PackWriter writer) {
        PACK_WRITERS.add(writer);
    }

    public static void addLatePackWriter(PackWriter writer) {
        LATE_PACK_WRITERS.add(writer);
    }

    public static void hideObjects(BiPredicate<ConflictScanner.ConflictScanResult, ConflictScanner.ConflictObject> hidden) {
        HIDERS.add(hidden);
    }
}
