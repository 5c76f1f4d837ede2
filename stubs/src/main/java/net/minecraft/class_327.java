package net.minecraft;

/** Stand-in for Minecraft's font: every character 6 pixels wide. */
public class class_327 {

    public int method_1727(String text) {
        return text.length() * 6;
    }

    public String method_27523(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width / 6)));
    }
}
