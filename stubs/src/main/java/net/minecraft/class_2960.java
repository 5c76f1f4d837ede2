package net.minecraft;

/** Stand-in for Minecraft's Identifier: a namespace and a path, refused when either holds an invalid character. */
public record class_2960(String method_12836, String method_12832) {

    public class_2960 {
        if (!method_12836.matches("[a-z0-9_.-]+") || !method_12832.matches("[a-z0-9_./-]*")) {
            throw new IllegalArgumentException("Invalid id " + method_12836 + ":" + method_12832);
        }
    }

    @Override
    public String toString() {
        return method_12836 + ":" + method_12832;
    }
}
