package net.minecraft;

import java.util.Arrays;
import java.util.function.UnaryOperator;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for Minecraft's Text: a literal, or a translation key with its arguments, and a style.
 *
 * @param text the literal text, or the key
 * @param args the key's arguments, or null for a literal
 */
public record class_2561(String text, Object @Nullable [] args, class_2583 style) {

    public static class_2561 method_43470(String text) {
        return new class_2561(text, null, class_2583.field_24360);
    }

    public static class_2561 method_43471(String key) {
        return method_43469(key);
    }

    public static class_2561 method_43469(String key, Object... args) {
        return new class_2561(key, args, class_2583.field_24360);
    }

    public static class_2561 method_43473() {
        return method_43470("");
    }

    /**
     * Returns a restyled copy, unlike Minecraft, which restyles this text in place.
     */
    public class_2561 method_27694(UnaryOperator<class_2583> styler) {
        return new class_2561(text, args, styler.apply(style));
    }

    public String getString() {
        return args == null ? text : class_1074.method_4662(text,
                Arrays.stream(args).map(a -> a instanceof class_2561 t ? t.getString() : a).toArray());
    }
}
