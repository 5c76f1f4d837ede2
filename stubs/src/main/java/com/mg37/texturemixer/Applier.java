package com.mg37.texturemixer;

import com.mg37.texturemixer.api.TextureMixerApi;
import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.conflict.DependencyResolver;
import com.mg37.texturemixer.pack.GeneratedPack;
import com.mg37.texturemixer.preview.EmfCompat;
import com.mg37.texturemixer.scan.ScanManager;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.stream.Stream;

import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3262;

/**
 * Stand-in for Texture Mixer's applier: writes the generated pack (each pick's files of its object, other
 * sources' models made neutral, then the pack writers, then the late pack writers), reloads and so rescans.
 */
public final class Applier {

    private Applier() {}

    public static void applyAndReload(TextureMixerConfig config) {
        class_310 client = class_310.method_1551();
        ConflictScanner.ConflictScanResult scan = ScanManager.result() == null
                ? ConflictScanner.ConflictScanResult.EMPTY : ScanManager.result().conflicts();
        Map<String, class_3262> packs = new LinkedHashMap<>();
        client.method_1478().method_29213().forEach(pack -> packs.put(Packs.id(pack), pack));
        Map<String, byte[]> files = new TreeMap<>();
        config.conflicts.forEach((key, pick) -> {
            ConflictScanner.ConflictObject object = scan.get(key);
            if (object == null || object.isLocked(scan) || !object.sources().contains(pick)) return;
            for (class_2960 file : object.files(pick)) {
                byte[] bytes = Packs.read(packs.get(pick), file);
                if (bytes != null) files.put(DependencyResolver.packPath(file), bytes);
            }
            for (String source : object.sources()) {
                for (class_2960 file : object.files(source)) {
                    String path = file.method_12832();
                    if (!EmfCompat.isModelFile(path) || object.files(pick).contains(file) || path.endsWith(".jpm")) continue;
                    files.putIfAbsent(DependencyResolver.packPath(file), path.endsWith(".jem")
                            ? DependencyResolver.NEUTRAL_JEM : DependencyResolver.NEUTRAL_PROPERTIES);
                }
            }
        });
        try {
            for (List<TextureMixerApi.PackWriter> writers : List.of(TextureMixerApi.PACK_WRITERS, TextureMixerApi.LATE_PACK_WRITERS)) {
                for (TextureMixerApi.PackWriter writer : writers) writer.write(scan, config.conflicts, config.babies, packs, files);
            }
            Path folder = GeneratedPack.folder();
            if (Files.exists(folder)) {
                try (Stream<Path> old = Files.walk(folder)) {
                    for (Path path : old.sorted(Comparator.reverseOrder()).toList()) Files.delete(path);
                }
            }
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                Path target = folder.resolve(file.getKey());
                Files.createDirectories(target.getParent());
                Files.write(target, file.getValue());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        client.method_1521();
    }
}
