package com.mg37.texturemixer.scan;

import com.mg37.texturemixer.api.TextureMixerApi;
import com.mg37.texturemixer.conflict.ConflictScanner;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3300;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Texture Mixer's scan manager: scans after each resource reload and keeps the result. */
public final class ScanManager {

    private static @Nullable ScanSnapshot result;
    private static int version;

    private ScanManager() {}

    /** A scan: the conflict objects, and each registered scanner's result by its id. */
    public record ScanSnapshot(ConflictScanner.ConflictScanResult conflicts, Map<class_2960, Object> extras) {

        public @Nullable Object extra(class_2960 id) {
            return extras.get(id);
        }
    }

    public static @Nullable ScanSnapshot result() {
        return result;
    }

    /** Counts the scans made. */
    public static int resultVersion() {
        return version;
    }

    /** Scans the loaded packs and runs every registered scanner over them. */
    public static void scan() {
        class_3300 resources = class_310.method_1551().method_1478();
        Map<class_2960, Object> extras = new LinkedHashMap<>();
        TextureMixerApi.SCANNERS.forEach((id, scanner) -> extras.put(id, scanner.scan(resources, () -> false)));
        result = new ScanSnapshot(ConflictScanner.scan(resources), extras);
        version++;
    }
}
