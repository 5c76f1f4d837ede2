/*
 * Exercises the texture mixer's mobs tab through its PickerTab methods. The cases cover listing
 * and labels, search, status and warning, picking a pack with the spawn egg following it, an egg
 * split with its own pick, numbered looks with babies ordered last, and previews. tab() builds a
 * new screen and keeps it in the static screen field so that test bodies can read its pending
 * changes. Each body therefore calls tab() before it reads screen.
 */
package com.mg37.variantpicker.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mg37.texturemixer.compat.Packs;
import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.gui.PickerTab;
import com.mg37.texturemixer.gui.TextureMixerScreen;
import com.mg37.variantpicker.Game;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3298;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MobTabTest {

    /**
     * Keys join a category prefix and a namespaced id, as in mobs/minecraft:cat.
     */
    static final String CAT = "mobs/minecraft:cat", ALLAY = "mobs/minecraft:allay", EGG = "items/minecraft:cat_spawn_egg";
    static final String FANCY = "file/Fancy Cats";
    static final PickerTab.Box BOX = new PickerTab.Box(0, 0, 100, 100);

    @TempDir
    Path dir;

    static TextureMixerScreen screen;

    static PickerTab tab() {
        screen = new TextureMixerScreen();
        return screen.tab(Category.MOBS);
    }

    static List<String> strings(List<class_2561> texts) {
        return texts.stream().map(class_2561::getString).toList();
    }

    /** The colour of the texture registered under the id a preview drew. */
    static int drawnColour(String id) {
        // Looks the drawn id up among the registered textures and masks off alpha, so the result
        // compares with the RGB that Game.put wrote.
        return class_310.method_1551().method_1531().textures.get(Game.id(id)).image().image.getRGB(0, 0) & 0xFFFFFF;
    }

    @Test
    void mobsTabListsLabelsStatusAndWarning() throws Throwable {
        Game.put(Game.example(dir), "resourcepacks/Other/assets/othermod/textures/entity/frog_thing/frog.png", 1);
        Game.put(dir, "resourcepacks/Other/assets/minecraft/textures/entity/allay/allay.png", 2);
        Game.run(dir, getClass(), "list");
        // The second run adds a mod with the id entity_texture_features, and that clears the
        // warning.
        Game.put(dir, "mods/etf/fabric.mod.json", "{\"id\": \"entity_texture_features\"}");
        Game.run(dir, getClass(), "withEtf");
    }

    static void list() {
        PickerTab tab = tab();
        // Keys come back sorted. A mob outside minecraft gets its namespace in brackets after its
        // title-cased name.
        assertEquals(List.of(ALLAY, CAT, "mobs/othermod:frog_thing"), tab.keys());
        assertEquals(List.of("Allay", "Cat", "Frog Thing (othermod)"), tab.keys().stream().map(tab::label).toList());
        // A search term can match a pack name, the mob name or the key prefix.
        assertTrue(tab.matches(CAT, "fancy") && tab.matches(CAT, "cat") && tab.matches(CAT, "mobs/minecraft"));
        assertFalse(tab.matches(ALLAY, "fancy"));
        assertTrue(tab.hasConflictFilter() && tab.isConflict(CAT));
        assertFalse(tab.isConflict(ALLAY));
        assertEquals(List.of("Default", -9474193), List.of(tab.status(CAT), tab.statusColor(CAT)));
        assertEquals("minecraft:cat_spawn_egg", tab.icon(CAT).item().toString());
        assertEquals(List.of("creature", "other"), List.of(tab.group(CAT).name(), tab.group("mobs/othermod:frog_thing").name()));
        assertEquals("Nothing matches the filter.", tab.emptyMessage(true).getString());
        assertEquals("Mob variants found: install Entity Texture Features to see them in game.", tab.warning().getString());
    }

    static void withEtf() {
        assertNull(tab().warning());
    }

    @Test
    void pickingAPackAppliesItsFilesAndTheEggFollows() throws Throwable {
        Game.put(Game.example(dir), "server-resource-packs/Server/assets/minecraft/textures/entity/allay/allay.png", 3);
        Game.run(dir, getClass(), "pick");
    }

    static void pick() throws Exception {
        PickerTab tab = tab();
        // Option 0 is the shown pack Fancy Cats and option 1 is vanilla. defaultIndex 0 together
        // with chosenIndex -1 means nothing is picked yet and the default applies.
        assertEquals(List.of(FANCY, "vanilla"), List.of(tab.optionPack(CAT, 0), tab.optionPack(CAT, 1)));
        assertEquals(List.of(0, -1), List.of(tab.defaultIndex(CAT), tab.chosenIndex(CAT)));
        assertEquals("Default (Fancy Cats)", tab.selectorLabel(CAT).getString());
        tab.choose(CAT, 1);
        assertEquals(List.of(1, "Minecraft", "Minecraft"), List.of(tab.chosenIndex(CAT), tab.status(CAT), tab.selectorLabel(CAT).getString()));
        assertEquals("vanilla", screen.pending.conflicts.get(EGG), "the egg follows the body's pick");
        // Details give the option's name, then each file the cat's object covers, in sorted order.
        assertEquals(List.of("Minecraft", "textures/entity/cat/black.png", "textures/entity/cat/cat_collar.png",
                "textures/entity/cat/red.png", "textures/entity/cat/tabby.png"), strings(tab.details(CAT)));
        // Saving writes the generated pack, which then serves the cat's tabby texture in vanilla's
        // colour.
        screen.pending.save();
        class_3298 tabby = class_310.method_1551().method_1478().method_14486(Game.id("minecraft:textures/entity/cat/tabby.png")).orElseThrow();
        assertEquals("texturemixer/generated", tabby.pack().method_56926().comp_2329());
        assertEquals(0xA07850, Game.colour(Packs.read(tabby.pack(), tabby.id())), "vanilla's tabby is served");
        // Going back to Fancy Cats, which ships no egg texture, removes the egg entry instead of
        // setting it.
        tab.choose(CAT, 0);
        assertNull(screen.pending.conflicts.get(EGG), "Fancy Cats ships no egg");
        tab.reset(CAT);
        assertEquals(-1, tab.chosenIndex(CAT));
        // A server pack locks the allay.
        assertTrue(tab.locked(ALLAY));
        // A choice on a locked mob is ignored, so chosenIndex stays -1.
        tab.choose(ALLAY, 1);
        assertEquals(List.of(-1, "Locked"), List.of(tab.chosenIndex(ALLAY), tab.status(ALLAY)));
    }

    @Test
    void spawnEggSplitKeepsItsOwnPickUntilClosed() throws Throwable {
        Game.put(Game.example(dir), "resourcepacks/Fancy Cats/assets/minecraft/textures/item/cat_spawn_egg.png", 4);
        Game.put(dir, "resourcepacks/Other/assets/othermod/textures/entity/frog_thing/frog.png", 1);
        Game.run(dir, getClass(), "eggSplit");
    }

    static void eggSplit() {
        PickerTab tab = tab();
        // Split 1 is the spawn-egg split, so othermod's frog_thing, which has no egg object,
        // cannot split.
        assertFalse(tab.supportsSplit("mobs/othermod:frog_thing", 1), "no egg object");
        assertTrue(tab.supportsSplit(CAT, 1) && !tab.isSplit(CAT, 1));
        tab.setSplit(CAT, 1, true);
        // An opened split starts on the shown pack and offers two options.
        assertEquals(List.of(true, FANCY, 2), List.of(tab.isSplit(CAT, 1), tab.splitPack(CAT, 1), tab.splitOptionCount(CAT, 1)));
        tab.choose(CAT, 1);
        assertEquals(FANCY, screen.pending.conflicts.get(EGG), "a split egg keeps its pick");
        tab.splitChoose(CAT, 1, 1);
        assertEquals(List.of("vanilla", 1, "Minecraft"), List.of(screen.pending.conflicts.get(EGG), tab.splitChosenIndex(CAT, 1), tab.splitLabel(CAT, 1).getString()));
        // While the split is open the egg keeps its own pick, so choosing option 0 for the body
        // leaves the egg on vanilla.
        tab.choose(CAT, 0);
        assertEquals("vanilla", screen.pending.conflicts.get(EGG));
        tab.setSplit(CAT, 1, false);
        assertEquals(FANCY, screen.pending.conflicts.get(EGG), "closed, it follows the body");
        // Resetting the body clears the egg pick as well.
        tab.reset(CAT);
        assertNull(screen.pending.conflicts.get(EGG));
    }

    @Test
    void looksAreTheShownPacksNumberedVariantsBabiesLast() throws Throwable {
        // Rule 1 names looks 1 and 3. Rule 2 names look 2 and marks it as baby.
        Game.put(Game.example(dir), "resourcepacks/Fancy Cats/assets/minecraft/optifine/random/entity/cat/tabby.properties",
                "skins.1=1 3\nskins.2=2\nbaby.2=true\n");
        Game.put(dir, "resourcepacks/Models/assets/minecraft/optifine/cem/cat.jem", "{}");
        Game.put(dir, "resourcepacks/Models/assets/minecraft/optifine/cem/cat2.jem", "{}");
        Game.run(dir, getClass(), "looks");
    }

    static void looks() throws InterruptedException {
        PickerTab tab = tab();
        tab.choose(CAT, 1); // Fancy Cats, below Models
        // The order is 1, 3, 2 because look 2 is baby-only and goes last.
        assertEquals(List.of(1, 3, 2), List.of(tab.lookNumber(CAT, 0), tab.lookNumber(CAT, 1), tab.lookNumber(CAT, 2)));
        // -1 means no look is pinned, so the preview cycles through the looks.
        assertEquals(List.of(-1, "Random among 3 looks"), List.of(tab.lookChosen(CAT), tab.lookLabel(CAT).getString()));
        int first = tab.lookShown(CAT);
        // 1850 ms is just past one 1.8 s step, so the shown index has advanced once, wrapping
        // modulo 3.
        Thread.sleep(1_850);
        assertEquals((first + 1) % 3, tab.lookShown(CAT), "an unpinned look moves on every 1.8 s");
        tab.lookChoose(CAT, 2);
        // Index 2 holds look number 2, labelled as the third of three and as a baby.
        assertEquals(List.of(2, "Look 3 of 3 (baby)"), List.of(tab.lookShown(CAT), tab.lookLabel(CAT).getString()));
        assertEquals("3 looks", tab.details(CAT).get(1).getString());
        // A pack without texture variants offers its numbered models.
        tab.choose(CAT, 0);
        // Models has no texture variants, so its two numbered models become the looks: cat.jem as
        // 1 and cat2.jem as 2.
        assertEquals(List.of(2, 1, 2), List.of(tab.lookCount(CAT), tab.lookNumber(CAT, 0), tab.lookNumber(CAT, 1)));
    }

    @Test
    void previewsDrawTheLookOnItsEntityElseAFlatTextureElseTheFiles() throws Throwable {
        // Rule 2 marks look 2 as baby, so it is ordered last and index 1 holds look 3.
        Game.put(Game.example(dir), "resourcepacks/Fancy Cats/assets/minecraft/optifine/random/entity/cat/tabby.properties",
                "skins.2=2\nbaby.2=true\n");
        Game.put(dir, "vanilla/assets/minecraft/textures/entity/banner/base.png", 0x123456);
        Game.put(dir, "resourcepacks/Other/assets/othermod/textures/entity/frog_thing/frog.png", 1);
        Game.run(dir, getClass(), "previews");
    }

    static void previews() {
        PickerTab tab = tab();
        class_332 graphics = new class_332();
        tab.lookChoose(CAT, 1);
        // drawn records ids and strings in draw order: the body texture first, then the collar
        // layer.
        tab.renderPreview(graphics, CAT, BOX, 0, 0);
        assertEquals(0xC80AC8, drawnColour(graphics.drawn.get(0)), "look 3 is tabby3.png");
        assertEquals("minecraft:textures/entity/cat/cat_collar.png", graphics.drawn.get(1));
        assertTrue(tab.draggable());
        graphics.drawn.clear();
        tab.lookChoose(CAT, 2);
        tab.renderPreview(graphics, CAT, BOX, 0, 0);
        assertEquals(0x0A0AC8, drawnColour(graphics.drawn.get(0)), "look 2 is tabby2.png");
        assertTrue(graphics.drawn.containsAll(List.of("baby", "Baby")));
        graphics.drawn.clear();
        tab.renderPreview(graphics, "mobs/minecraft:banner", BOX, 0, 0);
        // A flat preview draws the id with a #0 suffix, which is removed before the lookup.
        assertEquals(0x123456, drawnColour(graphics.drawn.get(0).replace("#0", "")), "no entity draws it: flat");
        graphics.drawn.clear();
        tab.renderPreview(graphics, "mobs/othermod:frog_thing", BOX, 0, 0);
        assertEquals(List.of("frog.png"), graphics.drawn, "no look: the file list");
    }
}
