package net.minecraft;

import java.nio.file.Path;

/** Stand-in for Minecraft's integrated server: where its world is saved. */
public record class_1132(Path dir) {

    public Path method_27050(class_5218 path) {
        return dir.resolve(path.relative());
    }
}
