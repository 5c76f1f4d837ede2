package com.mg37.variantpicker.entity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.mg37.texturemixer.compat.Platform;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.conflict.NameRules;
import com.mg37.texturemixer.gui.PackLookup;
import com.mg37.texturemixer.scan.ScanManager;
import com.mg37.texturemixer.util.Ids;
import com.mg37.texturemixer.util.Images;
import com.mg37.variantpicker.VariantPickerClient;
import com.mg37.variantpicker.variant.PackVariants;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.UUID;

import net.minecraft.class_1011;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_5218;
import net.minecraft.class_638;
import net.minecraft.class_642;

import org.jetbrains.annotations.Nullable;

/**
 * The chosen texture variant per living entity, saved per world.
 */
public final class EntityLooks {

    private EntityLooks() {}

    /** One entity's pick: the pack to take the variant folder from, the folder's index, and the object key. */
    public record Choice(String pack, int look, @Nullable String object) {
        @Nullable
        public String object() {
            return object;
        }
    }

    /**
     * Every saved pick as an entity-model rule, bound by entity UUID.
     */
    public static List<NameRules.EntityModelRule> modelRules() {
        List<NameRules.EntityModelRule> rules = new ArrayList<>();
        for (Map<String, Choice> world : load().values()) {
            world.forEach((uuid, choice) -> {
                // Entries without an object key or pack give no rule. An unparsable UUID is
                // skipped.
                if (choice == null || choice.object() == null || choice.pack() == null) return;
                try {
                    rules.add(new NameRules.EntityModelRule(choice.object(), UUID.fromString(uuid),
                            choice.pack(), choice.look()));
                } catch (IllegalArgumentException ignored) {
                }
            });
        }
        return rules;
    }

    /** True when the choice re-animates through an entity model, rather than a bare texture file. */
    public static boolean usesModel(@Nullable Choice choice, ConflictScanner.ConflictObject object) {
        // One .jem file among the pack's files for this object is enough.
        return choice != null && object.files(choice.pack()).stream()
                .anyMatch(file -> file.method_12832().endsWith(".jem"));
    }

    /** world key → entity uuid → choice */
    private static @Nullable Map<String, Map<String, Choice>> saved;
    /** entity uuid → choice, for the world currently loaded */
    private static Map<UUID, Choice> current = new HashMap<>();
    private static @Nullable String currentWorld;

    /** The picker's live, unsaved edit — shown in place of the current pick, so entities
     *  re-skin while the card is browsed and revert if it is cancelled. */
    private static @Nullable UUID previewEntity;
    private static @Nullable Choice previewChoice;

    /** Layered textures resolved from the chosen pack, keyed by pack + look + base path,
     *  resolved to an id, or {@link #NONE} when the pack has no such file. */
    private static final Map<String, class_2960> textures = new HashMap<>();
    private static final class_2960 NONE = Ids.of(VariantPickerClient.MOD_ID, "none");
    private static int texturesVersion = -1;
    private static int nextTexture;

    /** The non-player entity whose layers are drawn right now, and its object. */
    private static @Nullable UUID drawing;
    private static @Nullable String drawingObject;
    /** Layer texture → its object key */
    private static final Map<class_2960, Optional<String>> objectOfBase = new HashMap<>();

    private static Path path() {
        return Platform.configDir().resolve("variantpicker-entities.json");
    }

    /** Reloads the picks whenever the loaded world changes. */
    public static void tick(class_310 client) {
        // Compared by identity, so reloading happens once per world change. It also drops any
        // preview left from the previous world.
        if (client.field_1687 == seenLevel) return;
        seenLevel = client.field_1687;
        // A null key leaves current empty and makes save() do nothing.
        currentWorld = client.field_1687 == null ? null : worldKey(client);
        current = new HashMap<>();
        previewEntity = null;
        previewChoice = null;
        if (currentWorld != null) {
            load().getOrDefault(currentWorld, Map.of()).forEach((uuid, choice) -> {
                try {
                    current.put(UUID.fromString(uuid), choice);
                } catch (IllegalArgumentException ignored) {
                }
            });
        }
    }
    private static @Nullable class_638 seenLevel;

    /** The owning world's folder name for singleplayer, the server address otherwise. */
    private static @Nullable String worldKey(class_310 client) {
        if (client.method_1576() != null) {
            Path save = client.method_1576().method_27050(class_5218.field_24188).toAbsolutePath().normalize();
            Path folder = save.getFileName();
            // Only the folder name is kept, so saves in different directories with the same folder
            // name share picks.
            return folder == null ? null : "world:" + folder;
        }
        class_642 server = client.method_1558();
        return server == null ? null : "server:" + server.field_3761;
    }

    private static @Nullable String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting().disableHtmlEscaping()
            .registerTypeAdapter(Choice.class, (JsonDeserializer<Choice>) (json, type, ctx) -> {
                JsonObject o = json.getAsJsonObject();
                JsonElement look = o.get("look");
                // A missing or null look reads as 1. Pack and object may stay null.
                return new Choice(string(o, "pack"), look == null || look.isJsonNull() ? 1 : look.getAsInt(), string(o, "object"));
            })
            .create();

    private static Map<String, Map<String, Choice>> load() {
        // Read once per run. After a failed read, saved stays empty, and the next save rewrites
        // the file from memory alone.
        if (saved == null) {
            saved = new TreeMap<>();
            if (Files.exists(path())) {
                try (var reader = Files.newBufferedReader(path(), StandardCharsets.UTF_8)) {
                    Map<String, Map<String, Choice>> map = GSON.fromJson(reader,
                            new TypeToken<TreeMap<String, TreeMap<String, Choice>>>() {}.getType());
                    if (map != null) saved.putAll(map);
                } catch (IOException | JsonParseException exception) {
                    VariantPickerClient.LOGGER.warn("Could not read {}", path(), exception);
                }
            }
        }
        return saved;
    }

    private static void save() {
        if (currentWorld == null) return;
        Map<String, Choice> world = new TreeMap<>();
        current.forEach((uuid, choice) -> world.put(uuid.toString(), choice));
        Map<String, Map<String, Choice>> all = load();
        // A world left with no picks is removed from the file rather than stored empty.
        if (world.isEmpty()) all.remove(currentWorld);
        else all.put(currentWorld, world);
        try {
            Files.createDirectories(path().getParent());
            try (var writer = Files.newBufferedWriter(path(), StandardCharsets.UTF_8)) {
                // The whole file, for every world, is rewritten on each set.
                GSON.toJson(all, writer);
            }
        } catch (IOException exception) {
            VariantPickerClient.LOGGER.warn("Could not save {}", path(), exception);
        }
    }

    /** The entity's chosen variant for this world, or {@code null} for the pack's default. */
    public static @Nullable Choice get(UUID entity) {
        return current.get(entity);
    }

    /** Set or clear (here and in the file) one entity's variant, and remember it. */
    public static void set(UUID entity, @Nullable Choice choice) {
        if (choice == null) current.remove(entity);
        else current.put(entity, choice);
        save();
    }

    /** Preview a choice live without saving it, or stop ({@code null}). */
    public static void preview(@Nullable UUID entity, @Nullable Choice choice) {
        previewEntity = entity;
        previewChoice = choice;
    }

    /** Mark which entity — and which of its objects — the next layer draws are for. */
    public static void beginDrawing(@Nullable UUID entity, @Nullable class_2960 texture) {
        // Only the previewed entity shows previewChoice, even when that is null, so "normal" is
        // shown over a saved pick while browsing.
        Choice choice = entity == null ? null : entity.equals(previewEntity) ? previewChoice : current.get(entity);
        if (choice == null || texture == null) {
            drawing = null;
            drawingObject = null;
        } else {
            drawing = entity;
            // An Optional is stored so that a texture with no object is cached too;
            // computeIfAbsent would not keep a null.
            drawingObject = objectOfBase.computeIfAbsent(texture, base -> {
                ConflictScanner.ConflictObject object = object(base);
                return Optional.ofNullable(object == null ? null : object.key());
            }).orElse(null);
        }
    }

    public static void endDrawing() {
        drawing = null;
        drawingObject = null;
    }

    /**
     * The drawn layer's replacement file in the chosen pack. A layer only stands in when the
     * drawn object is the very one the entity chose — layers of other objects on the same entity
     * keep their texture.
     */
    public static class_2960 layerTexture(class_2960 base) {
        // Ids in this mod's namespace are substituted textures or NONE and are never resolved
        // again.
        if (drawing == null || drawingObject == null
                || base.method_12836().equals(VariantPickerClient.MOD_ID)) return base;
        ConflictScanner.ConflictObject object = object(base);
        if (object == null || !object.key().equals(drawingObject)) return base;
        class_2960 texture = texture(drawing, base);
        return texture != null ? texture : base;
    }

    /** True while any entity has a saved or previewed look. */
    public static boolean active() {
        // A preview counts even when its choice is null.
        return !current.isEmpty() || previewEntity != null;
    }

    /** The entity's chosen variant of {@code base} from its chosen pack, or {@code null} when
     *  it chose none or the pack has no such file — the normal texture renders untouched. */
    public static @Nullable class_2960 texture(UUID entity, class_2960 base) {
        Choice choice = entity.equals(previewEntity) ? previewChoice : current.get(entity);
        if (choice == null) return null;
        // A new scan result may change which files exist. Both caches are dropped and the
        // registered textures released before anything is resolved again.
        if (texturesVersion != ScanManager.resultVersion()) {
            releaseTextures();
            objectOfBase.clear();
            texturesVersion = ScanManager.resultVersion();
        }
        class_2960 texture = textures.computeIfAbsent(
                choice.pack() + "|" + choice.look() + "|" + base, key -> load(choice, base).orElse(NONE));
        return texture == NONE ? null : texture;
    }

    /** The chosen look of the drawn texture falls back to look 1 (the default) for any part a
     *  pack does not restyle; only a pack missing the texture altogether is skipped. */
    private static Optional<class_2960> load(Choice choice, class_2960 base) {
        class_2960 file = file(choice.pack(), choice.look(), base);
        // A look that does not restyle this layer borrows look 1 of the same pack before giving
        // up.
        if (file == null && choice.look() != 1) file = file(choice.pack(), 1, base);
        byte[] bytes = file == null ? null : PackLookup.of(choice.pack()).read(file);
        if (bytes == null) return Optional.empty();
        try {
            class_1011 image = class_1011.method_4309(new ByteArrayInputStream(bytes));
            // The counter is never reset, so each registered id is unique even after a release.
            class_2960 id = Ids.of(VariantPickerClient.MOD_ID, "entity_look/" + nextTexture++);
            class_310.method_1551().method_1531().method_4616(id,
                    Images.texture(id::toString, image));
            return Optional.of(id);
        } catch (IOException exception) {
            VariantPickerClient.LOGGER.warn("Could not read {} from {}", file, choice.pack(), exception);
            return Optional.empty();
        }
    }

    private static void releaseTextures() {
        for (class_2960 texture : textures.values()) {
            // NONE is never registered, so it is not released.
            if (texture != NONE) class_310.method_1551().method_1531().method_4615(texture);
        }
        textures.clear();
    }

    /** The conflict object behind a winning texture path. */
    public static @Nullable ConflictScanner.ConflictObject object(class_2960 winner) {
        ScanManager.ScanSnapshot snapshot = ScanManager.result();
        if (snapshot == null) return null;
        ConflictScanner.ConflictScanResult scan = snapshot.conflicts();
        String key = scan.objectOfFile().get(winner);
        return key == null ? null : scan.get(key);
    }

    /** The looks one pack ships for one object. */
    public static TreeSet<Integer> looks(ConflictScanner.ConflictObject object, String pack, class_2960 winner) {
        // Sorted ascending; the screen relies on get(0) being the lowest look.
        return new TreeSet<>(PackVariants.of(object.files(pack), winner).keySet());
    }

    private static @Nullable class_2960 file(String pack, int look, class_2960 base) {
        ConflictScanner.ConflictObject object = object(base);
        return object == null ? null : PackVariants.of(object.files(pack), base).get(look);
    }
}
