/*
 * Checks how a chosen entity look is stored, drawn and turned into model rules. Choices are saved
 * under a world or server key in the config JSON. They are drawn on that one entity's texture and
 * layers, and their textures are dropped after a new scan. Only when Entity Model Features is
 * installed do they become UUID-matched model rules in the generated pack. The draw and colour
 * helpers render one entity and read the first pixel of each texture it used.
 */
package com.mg37.variantpicker.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mg37.texturemixer.Applier;
import com.mg37.texturemixer.config.TextureMixerConfig;
import com.mg37.texturemixer.conflict.NameRules;
import com.mg37.variantpicker.Game;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_898;
import net.minecraft.class_922;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EntityLooksTest {

    static final String CAT = "mobs/minecraft:cat";
    static final String MODELS = "resourcepacks/Z Models/assets/minecraft/optifine/cem/";

    @TempDir
    Path dir;

    static List<class_2960> draw(class_1309 entity) {
        class_310 client = class_310.method_1551();
        return class_898.draw((class_922<?, ?>) client.method_1561().method_3953(entity), entity);
    }

    static int colour(class_2960 texture) {
        return class_310.method_1551().method_1531().textures.get(texture).image().image.getRGB(0, 0) & 0xFFFFFF;
    }

    @Test
    void picksAreSavedPerWorld() throws Throwable {
        Game.run(Game.example(dir), getClass(), "worlds");
    }

    static void worlds() throws Exception {
        class_310 client = class_310.method_1551();
        client.join("A", null);
        client.method_1574();
        class_1309 cat = client.field_1687.add(new class_1309(class_1299.CAT));
        EntityLooks.Choice choice = new EntityLooks.Choice("file/Fancy Cats", 3, CAT);
        EntityLooks.set(cat.method_5667(), choice);
        client.join("B", null);
        client.method_1574();
        // Joining world B hides the pick made in A, and rejoining A brings it back. Choices are
        // therefore kept per world, not dropped on leaving.
        assertNull(EntityLooks.get(cat.method_5667()));
        client.join("A", null);
        client.method_1574();
        assertEquals(choice, EntityLooks.get(cat.method_5667()));
        // A server join uses the key server:host:port. The file still holds world:A and never
        // gains world:B, because nothing was picked there.
        client.join(null, "localhost:25565");
        client.method_1574();
        EntityLooks.set(cat.method_5667(), choice);
        String saved = Files.readString(client.game.resolve("config/variantpicker-entities.json"));
        assertTrue(saved.contains("\"server:localhost:25565\"") && saved.contains("\"world:A\"") && !saved.contains("world:B"));
    }

    @Test
    void theChosenLookIsDrawnOnItsEntityAndItsLayers() throws Throwable {
        // Gives Fancy Cats its own collar layer in the colour written here.
        Game.put(Game.example(dir), "resourcepacks/Fancy Cats/assets/minecraft/textures/entity/cat/cat_collar.png", 0x00FFFF);
        Game.run(dir, getClass(), "drawn");
    }

    static void drawn() {
        class_310 client = class_310.method_1551();
        class_1657 player = client.join("A", null);
        client.method_1574();
        class_1309 picked = client.field_1687.add(new class_1309(class_1299.CAT));
        class_1309 other = client.field_1687.add(new class_1309(class_1299.CAT));
        EntityLooks.set(picked.method_5667(), new EntityLooks.Choice("file/Fancy Cats", 3, CAT));
        List<class_2960> drawn = draw(picked);
        assertEquals(List.of(0xC80AC8, 0x00FFFF), drawn.stream().map(EntityLooksTest::colour).toList(),
                "look 3 of Fancy Cats, and its collar as look 1");
        // An unpicked cat keeps its own variant and the type's first layer, so a pick applies to
        // one entity only.
        assertEquals(List.of(other.variant, class_1299.CAT.layers().get(0)), draw(other));
        assertEquals(List.of(player.variant), draw(player));
        // This call starts the new scan that the last assertion depends on.
        client.method_1521();
        // The picked cat still draws with two textures, but the first id from before the scan is
        // no longer registered.
        assertEquals(2, draw(picked).size());
        assertFalse(client.method_1531().textures.containsKey(drawn.get(0)), "released after a new scan");
    }

    @Test
    void savedPicksBecomeEntityModelRulesWithEmf() throws Throwable {
        Game.put(Game.example(dir), MODELS + "cat.jem", "{\"models\":[]}");
        Game.put(dir, MODELS + "cat2.jem", "{\"models\":[{\"model\":\"ears.jpm\"}]}");
        Game.put(dir, "resourcepacks/Z Models/assets/minecraft/textures/entity/cat/tabby2.png", 1);
        // Both runs share dir, so the look saved by withoutEmf is still in the config when withEmf
        // starts. The second run only adds the EMF mod file.
        Game.run(dir, getClass(), "withoutEmf");
        Game.put(dir, "mods/emf/fabric.mod.json", "{\"id\": \"entity_model_features\"}");
        Game.run(dir, getClass(), "withEmf");
    }

    static void withoutEmf() {
        class_310 client = class_310.method_1551();
        client.join("A", null);
        client.method_1574();
        // This cat is never added to the world. Only its UUID is stored, and it later becomes the
        // first model rule.
        EntityLooks.set(new class_1309(class_1299.CAT).method_5667(), new EntityLooks.Choice("file/Z Models", 2, CAT));
        Applier.applyAndReload(TextureMixerConfig.get());
        assertFalse(Files.exists(client.game.resolve("texturemixer-generated/assets/minecraft/optifine/cem/cat.properties")));
    }

    static void withEmf() throws Exception {
        class_310 client = class_310.method_1551();
        client.join("A", null);
        client.method_1574();
        class_1309 cat = client.field_1687.add(new class_1309(class_1299.CAT));
        cat.pos = new net.minecraft.class_243(0, 1.2, 3);
        client.press(66);
        client.method_1574();
        EntityLookScreen screen = (EntityLookScreen) client.field_1755;
        // One '>' moves to the first pack in the picker's order, and then Done saves the pick.
        EntityLookScreenTest.click(screen, ">", 0);
        EntityLookScreenTest.click(screen, "Done", 0);
        Path cem = client.game.resolve("texturemixer-generated/assets/minecraft/optifine/cem/");
        String rules = Files.readString(cem.resolve("cat.properties"));
        // The rule saved before EMF was loaded, and the one just picked.
        List<UUID> uuids = EntityLooks.modelRules().stream().map(NameRules.EntityModelRule::uuid).toList();
        assertTrue(uuids.contains(cat.method_5667()));
        // Rules are numbered in order and each gets its own model number: 101 for the rule saved
        // earlier and 102 for the new one, each matched by its nbt UUID.
        assertEquals("models.1=101\nnbt.1.UUID=" + uuids.get(0) + "\nmodels.2=102\nnbt.2.UUID=" + uuids.get(1) + "\n", rules);
        // cat102.jem holds the content of cat2.jem, copied under its rule's model number.
        assertEquals("{\"models\":[{\"model\":\"ears.jpm\"}]}", Files.readString(cem.resolve("cat102.jem")), "look 2's model");
    }
}
