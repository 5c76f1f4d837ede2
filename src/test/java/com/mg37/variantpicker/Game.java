package com.mg37.variantpicker;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import net.fabricmc.loader.Knot;
import net.minecraft.class_2960;

/** Test games: a copy of the example game folder, started the way Fabric starts the mod, mixins woven. */
public final class Game {

    private Game() {}

    /** Copies the example game folder into {@code dir}. */
    public static Path example(Path dir) throws IOException {
        // Regular files are copied one by one, so empty directories in the example folder are not
        // recreated.
        Path example = Path.of("example");
        try (Stream<Path> files = Files.walk(example)) {
            for (Path file : files.filter(Files::isRegularFile).toList()) {
                // The relative path is resolved as a string, which still works when dir and the
                // example folder belong to different file systems.
                Path target = dir.resolve(example.relativize(file).toString());
                Files.createDirectories(target.getParent());
                // No replace option is given, so copying into a folder that already holds these
                // files throws; call this once per folder.
                Files.copy(file, target);
            }
        }
        return dir;
    }

    /** Writes a file into the game folder: a String as text, an Integer as a 64x32 PNG of that RGB colour. */
    public static Path put(Path dir, String path, Object content) throws IOException {
        Path file = dir.resolve(path);
        Files.createDirectories(file.getParent());
        // Any other content is written with toString, so null content throws.
        if (content instanceof Integer rgb) {
            // An RGB image has no alpha, so a colour of 1 is stored as 0x000001.
            BufferedImage image = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 32; y++) image.setRGB(x, y, rgb);
            }
            ImageIO.write(image, "png", file.toFile());
        } else {
            Files.writeString(file, content.toString(), StandardCharsets.UTF_8);
        }
        return dir;
    }

    public static class_2960 id(String text) {
        // This splits at the first colon, so "minecraft:textures/a.png" gives "minecraft" and
        // "textures/a.png". Text without a colon throws.
        return new class_2960(text.substring(0, text.indexOf(':')), text.substring(text.indexOf(':') + 1));
    }

    /** The RGB colour of a PNG's first pixel. */
    public static int colour(byte[] png) throws IOException {
        // The mask drops the alpha byte, so an opaque 0xFFA07850 reads as 0xA07850, matching the
        // values given to put.
        return ImageIO.read(new ByteArrayInputStream(png)).getRGB(0, 0) & 0xFFFFFF;
    }

    /** Starts the game in {@code dir}, then runs the test class's static {@code body} method inside it. */
    public static void run(Path dir, Class<?> test, String body) throws Throwable {
        Knot.run(dir, test.getName(), body);
    }
}
