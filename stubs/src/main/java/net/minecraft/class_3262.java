package net.minecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Minecraft's PackResources: a pack folder (or jar root) holding {@code assets/<ns>/...} files. */
public final class class_3262 {

    private final class_9224 info;
    private final Path root;
    private @Nullable List<class_2960> files;

    public class_3262(String id, String title, class_5352 source, Path root) {
        this.info = new class_9224(id, title, source);
        this.root = root;
    }

    public class_9224 method_56926() {
        return info;
    }

    /** Every file under {@code assets/} with a valid id, sorted. */
    public List<class_2960> files() {
        // Listed once and kept; Minecraft's folder packs walk the disk on each search.
        if (files == null) {
            List<class_2960> found = new ArrayList<>();
            Path assets = root.resolve("assets");
            if (Files.isDirectory(assets)) {
                try (Stream<Path> walk = Files.walk(assets)) {
                    walk.filter(Files::isRegularFile).map(assets::relativize).forEach(relative -> {
                        String path = relative.subpath(1, relative.getNameCount()).toString().replace('\\', '/');
                        try {
                            found.add(new class_2960(relative.getName(0).toString(), path));
                        } catch (IllegalArgumentException ignored) {
                            // not a valid id: the game skips it too
                        }
                    });
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
            found.sort((a, b) -> a.toString().compareTo(b.toString()));
            files = List.copyOf(found);
        }
        return files;
    }

    /** The file's contents, or null when the pack lacks it. */
    public @Nullable class_7367<InputStream> open(class_2960 id) {
        Path file = root.resolve("assets").resolve(id.method_12836()).resolve(id.method_12832());
        return Files.isRegularFile(file) ? () -> Files.newInputStream(file) : null;
    }
}
