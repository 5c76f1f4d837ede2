package net.minecraft;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.loader.Knot;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for Minecraft's client: one game folder ({@code vanilla/} the built-in pack, each folder of
 * {@code resourcepacks/} a user pack and of {@code server-resource-packs/} a server pack, in name order, each
 * mod's files a built-in pack), its world, player, camera, screen and HUD.
 */
public class class_310 {

    private static class_310 instance;

    public final Path game;
    public final class_327 field_1772 = new class_327();
    public final class_329 field_1705 = new class_329();
    public @Nullable class_638 field_1687;
    public @Nullable class_1657 field_1724;
    public @Nullable class_437 field_1755;
    /** Run after each resource reload. */
    public final List<Runnable> reloadListeners = new ArrayList<>();
    private final class_3300 resources = new class_3300();
    private final class_1060 textures = new class_1060();
    private final class_898 dispatcher = new class_898();
    private @Nullable class_1297 camera;
    private @Nullable class_1132 server;
    private @Nullable class_642 serverEntry;

    public class_310(Path game) {
        this.game = game;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_3300 method_1478() {
        return resources;
    }

    public class_1060 method_1531() {
        return textures;
    }

    public class_898 method_1561() {
        return dispatcher;
    }

    public @Nullable class_1297 method_1560() {
        return camera;
    }

    public @Nullable class_1132 method_1576() {
        return server;
    }

    public @Nullable class_642 method_1558() {
        return serverEntry;
    }

    /** Shows a screen (null: none), telling the old one it was removed. */
    public void method_1507(@Nullable class_437 screen) {
        class_437 old = field_1755;
        field_1755 = screen;
        if (old != null) old.method_25432();
        if (screen != null) screen.init(this, 400, 300);
    }

    /** Re-reads the packs and their translations, then runs the reload listeners. */
    public void method_1521() {
        resources.packs.clear();
        if (Files.isDirectory(game.resolve("vanilla"))) {
            resources.packs.add(new class_3262("vanilla", "Minecraft", class_5352.field_25348, game.resolve("vanilla")));
        }
        for (Knot.Mod mod : Knot.mods()) {
            if (mod.root() != null) resources.packs.add(new class_3262(mod.id(), mod.name(), class_5352.field_25348, mod.root()));
        }
        addFolders("resourcepacks", "file/", class_5352.field_25347);
        addFolders("server-resource-packs", "server/", class_5352.field_25350);
        resources.providers.forEach(provider -> {
            class_3262 pack = provider.get();
            if (pack != null) resources.packs.add(pack);
        });
        class_1074.LANG.clear();
        for (class_3262 pack : resources.packs) {
            for (class_2960 id : pack.files()) {
                if (!id.method_12832().equals("lang/en_us.json")) continue;
                try (InputStream in = pack.open(id).get()) {
                    class_1074.LANG.putAll(new Gson().<Map<String, String>>fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                            new TypeToken<Map<String, String>>() {}.getType()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        reloadListeners.forEach(Runnable::run);
    }

    private void addFolders(String folder, String prefix, class_5352 source) {
        if (!Files.isDirectory(game.resolve(folder))) return;
        try (Stream<Path> packs = Files.list(game.resolve(folder))) {
            packs.filter(Files::isDirectory).sorted().forEach(dir -> resources.packs.add(
                    new class_3262(prefix + dir.getFileName(), dir.getFileName().toString(), source, dir)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** One client tick: runs the end-of-tick handlers. */
    public void method_1574() {
        ClientTickEvents.END_CLIENT_TICK.handlers.forEach(handler -> handler.onEndTick(this));
    }

    /** A key press: every binding on that key code counts one. */
    public void press(int code) {
        class_304.REGISTERED.stream().filter(key -> key.code == code).forEach(class_304::press);
    }

    /** Enters a world, a singleplayer save folder's name or a server's address; the player at the origin is the camera. */
    public class_1657 join(@Nullable String world, @Nullable String address) {
        field_1687 = new class_638();
        server = world == null ? null : new class_1132(game.resolve("saves").resolve(world).resolve("."));
        serverEntry = address == null ? null : new class_642(address);
        field_1724 = field_1687.add(new class_1657(class_1299.PLAYER));
        camera = field_1724;
        return field_1724;
    }
}
