package com.mg37.texturemixer.conflict;

import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.util.Ids;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_3262;
import net.minecraft.class_3300;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for Texture Mixer's name rules: entity-model rules bound to entity UUIDs. Rule i of an object
 * copies its pack's model for the look ({@code <name><look>.jem} where the pack ships it, else
 * {@code <name>.jem}) into the generated pack as {@code <name><100 + i>.jem}, and writes the object's
 * {@code .properties} beside it with {@code models.i=<100 + i>} and {@code nbt.i.UUID=<uuid>}.
 */
public final class NameRules {

    private NameRules() {}

    public record EntityModelRule(String object, UUID uuid, String pack, int look) {}

    public static void writeEntityModels(ConflictScanner.ConflictScanResult scan, List<EntityModelRule> rules,
                                         Map<String, class_3262> packs, class_3300 resources, Map<String, byte[]> files) {
        Map<class_2960, StringBuilder> properties = new LinkedHashMap<>();
        for (EntityModelRule rule : rules) {
            ConflictScanner.ConflictObject object = scan.get(rule.object());
            class_3262 pack = packs.get(rule.pack());
            if (object == null || pack == null) continue;
            class_2960 model = model(object, rule.pack(), rule.look());
            if (model == null) model = model(object, rule.pack(), 1);
            byte[] bytes = model == null ? null : Packs.read(pack, model);
            if (bytes == null) continue;
            String folder = model.method_12832().substring(0, model.method_12832().lastIndexOf('/') + 1) + object.name();
            StringBuilder text = properties.computeIfAbsent(Ids.of(model.method_12836(), folder + ".properties"), k -> new StringBuilder());
            int index = (int) text.chars().filter(c -> c == '\n').count() / 2 + 1;
            files.put(DependencyResolver.packPath(Ids.of(model.method_12836(), folder + (100 + index) + ".jem")), bytes);
            text.append("models.").append(index).append('=').append(100 + index).append('\n')
                    .append("nbt.").append(index).append(".UUID=").append(rule.uuid()).append('\n');
        }
        properties.forEach((id, text) -> files.put(DependencyResolver.packPath(id), text.toString().getBytes(StandardCharsets.UTF_8)));
    }

    /** The pack's {@code <name><look>.jem} ({@code <name>.jem} for look 1) of the object, or null. */
    private static @Nullable class_2960 model(ConflictScanner.ConflictObject object, String pack, int look) {
        String name = "/" + object.name() + (look == 1 ? "" : look) + ".jem";
        return object.files(pack).stream().filter(file -> file.method_12832().endsWith(name)).findFirst().orElse(null);
    }
}
