package net.fabricmc.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in for Fabric Loader's launcher, the start of the program: reads each mod's
 * {@code fabric.mod.json} (on the class path, and in {@code <game>/mods/<folder>/}, where a mod
 * only counts as loaded), weaves the mixin configs they name into the game's classes with the real
 * Mixin, calls the {@code client} entrypoints, then starts the Minecraft stand-in.
 */
public final class Knot {

    /** Packages shared with the class path; everything else is defined, woven, by the game's loader. */
    private static final String[] SHARED = {"java.", "javax.", "jdk.", "sun.", "com.sun.", "org.spongepowered.",
            "com.llamalad7.", "org.objectweb.", "org.junit.", "org.opentest4j.", "org.apiguardian.", "com.google.",
            "org.slf4j.", "org.jetbrains.", "org.intellij.", "net.fabricmc.api.", "net.fabricmc.loader."};

    /** A loaded mod: its id, name, and the folder or jar root holding its files (null when only listed). */
    public record Mod(String id, String name, @Nullable Path root) {}

    private static List<Mod> mods = List.of();
    private static @Nullable Path game;
    static @Nullable ClassLoader loader;
    static @Nullable IMixinTransformer transformer;

    private Knot() {}

    /** {@code Knot <game folder> <class> <static method>}: starts the game, then runs the method in it. */
    public static void main(String[] args) throws Throwable {
        run(Path.of(args[0]), args[1], args[2]);
    }

    /** Starts the game in {@code gameDir}, then calls a static no-argument method of a class inside it. */
    public static Object run(Path gameDir, String className, String method) throws Throwable {
        Method target = start(gameDir).loadClass(className).getDeclaredMethod(method);
        target.setAccessible(true);
        try {
            return target.invoke(null);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }

    /** Reads the mods, weaves their mixins, runs their client entrypoints and starts the client; gives the game's loader. */
    public static ClassLoader start(Path gameDir) throws Exception {
        game = gameDir.toAbsolutePath();
        List<Mod> found = new ArrayList<>();
        List<String> configs = new ArrayList<>();
        List<String> entrypoints = new ArrayList<>();
        for (URL url : Collections.list(Knot.class.getClassLoader().getResources("fabric.mod.json"))) {
            JsonObject json = read(url.openStream());
            found.add(new Mod(json.get("id").getAsString(), name(json), root(url)));
            if (json.has("mixins")) json.getAsJsonArray("mixins").forEach(m -> configs.add(m.getAsString()));
            JsonObject points = json.getAsJsonObject("entrypoints");
            if (points != null && points.has("client")) points.getAsJsonArray("client").forEach(e -> entrypoints.add(e.getAsString()));
        }
        Path listed = game.resolve("mods");
        if (Files.isDirectory(listed)) {
            try (Stream<Path> folders = Files.list(listed)) {
                for (Path file : folders.map(f -> f.resolve("fabric.mod.json")).filter(Files::isRegularFile).sorted().toList()) {
                    JsonObject json = read(Files.newInputStream(file));
                    found.add(new Mod(json.get("id").getAsString(), name(json), null));
                }
            }
        }
        mods = List.copyOf(found);
        if (transformer == null) {
            MixinBootstrap.init();
            MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
            configs.forEach(Mixins::addConfiguration);
            Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
            gotoPhase.setAccessible(true);
            gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
            MixinExtrasBootstrap.init();
        }
        ClassLoader classes = new GameClassLoader(Knot.class.getClassLoader());
        loader = classes;
        Object client = classes.loadClass("net.minecraft.class_310").getConstructor(Path.class).newInstance(game);
        for (String entrypoint : entrypoints) {
            ((ClientModInitializer) classes.loadClass(entrypoint).getConstructor().newInstance()).onInitializeClient();
        }
        client.getClass().getMethod("method_1521").invoke(client);
        return classes;
    }

    /** The mods found by the last start, class path first. */
    public static List<Mod> mods() {
        return mods;
    }

    public static boolean isModLoaded(String id) {
        return mods.stream().anyMatch(mod -> mod.id().equals(id));
    }

    public static Path configDir() {
        return game.resolve("config");
    }

    private static JsonObject read(InputStream in) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        }
    }

    private static String name(JsonObject json) {
        JsonElement name = json.get("name");
        return name != null ? name.getAsString() : json.get("id").getAsString();
    }

    /** The folder or jar root a {@code fabric.mod.json} sits in. */
    private static Path root(URL url) throws Exception {
        if (url.getProtocol().equals("jar")) {
            Path jar = Path.of(((JarURLConnection) url.openConnection()).getJarFileURL().toURI());
            try {
                return FileSystems.newFileSystem(jar, Map.of()).getPath("/");
            } catch (java.nio.file.FileSystemAlreadyExistsException e) {
                return FileSystems.getFileSystem(java.net.URI.create("jar:" + jar.toUri())).getPath("/");
            }
        }
        return Path.of(url.toURI()).getParent();
    }

    /** Defines the game's, the mods' and the caller's classes itself, each woven by Mixin. */
    private static final class GameClassLoader extends ClassLoader {

        GameClassLoader(ClassLoader parent) {
            super("knot", parent);
        }

        @Override
        protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
            for (String shared : SHARED) {
                if (name.startsWith(shared)) return super.loadClass(name, resolve);
            }
            synchronized (getClassLoadingLock(name)) {
                Class<?> loaded = findLoadedClass(name);
                if (loaded != null) return loaded;
                byte[] bytes;
                try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
                    if (in == null) throw new ClassNotFoundException(name);
                    bytes = in.readAllBytes();
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                bytes = transformer.transformClassBytes(name, name, bytes);
                return defineClass(name, bytes, 0, bytes.length);
            }
        }
    }
}
