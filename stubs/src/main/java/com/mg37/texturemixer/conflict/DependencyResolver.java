package com.mg37.texturemixer.conflict;

import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.util.Ids;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2960;
import net.minecraft.class_3262;

/** Stand-in for Texture Mixer's model dependencies: pack paths, models with their parts, neutral models. */
public final class DependencyResolver {

    /** A model with no parts: the game's own model shows. */
    public static final byte[] NEUTRAL_JEM = "{\"textureSize\":[64,32],\"models\":[]}".getBytes(StandardCharsets.UTF_8);
    /** Model rules with no rule: the unnumbered model is used. */
    public static final byte[] NEUTRAL_PROPERTIES = "# no rules\n".getBytes(StandardCharsets.UTF_8);

    /** A {@code .jpm} part named by a {@code .jem}, relative to the jem's folder. */
    private static final Pattern PART = Pattern.compile("\"model\"\\s*:\\s*\"([^\"]+\\.jpm)\"");

    private DependencyResolver() {}

    public static String packPath(class_2960 id) {
        return "assets/" + id.method_12836() + "/" + id.method_12832();
    }

    public static boolean hasOwnModel(List<class_2960> files) {
        return files.stream().anyMatch(file -> file.method_12832().endsWith(".jem"));
    }

    /** Each model's bytes by pack path, with the parts its {@code .jem} names. */
    public static Map<String, byte[]> modelsWithParts(class_3262 pack, List<class_2960> models) {
        Map<String, byte[]> out = new LinkedHashMap<>();
        for (class_2960 model : models) {
            byte[] bytes = Packs.read(pack, model);
            if (bytes == null) continue;
            out.put(packPath(model), bytes);
            String folder = model.method_12832().substring(0, model.method_12832().lastIndexOf('/') + 1);
            Matcher part = PART.matcher(new String(bytes, StandardCharsets.UTF_8));
            while (part.find()) {
                class_2960 id = Ids.tryBuild(model.method_12836(), folder + part.group(1));
                byte[] partBytes = id == null ? null : Packs.read(pack, id);
                if (partBytes != null) out.put(packPath(id), partBytes);
            }
        }
        return out;
    }
}
