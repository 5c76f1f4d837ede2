/*
 * Tests the baby split. Picking a pack for baby looks only makes the writer copy that pack's baby
 * look and baby models into the generated pack, with the baby rule placed ahead of the shown
 * pack's shifted rules. Unit cases cover shifting rule indexes, naming baby models, parsing ETF
 * rules with ranges and ages, and deciding which numbered files count as variants of a base
 * texture.
 */
package com.mg37.variantpicker.variant;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.DependencyResolver;
import com.mg37.texturemixer.gui.PickerTab;
import com.mg37.texturemixer.gui.TextureMixerScreen;
import com.mg37.variantpicker.Game;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BabyPackWriterTest {

    static final String CAT = "mobs/minecraft:cat";
    static final String BABY = "resourcepacks/A Baby Cats/assets/minecraft/";

    @TempDir
    Path dir;

    @Test
    void babySplitWritesTheBabyPackBehindABabyRule() throws Throwable {
        Game.put(Game.example(dir), BABY + "textures/entity/cat/tabby2.png", 0x00FF00);
        Game.put(dir, BABY + "optifine/random/entity/cat/tabby.properties", "skins.2=2\nbaby.2=true\n");
        Game.put(dir, BABY + "optifine/cem/cat_baby.jem", "{\"models\":[{\"model\":\"cat_baby_head.jpm\"}]}");
        Game.put(dir, BABY + "optifine/cem/cat_baby_head.jpm", "{}");
        // Fancy Cats' rules, including weights, must come through shifted by one.
        Game.put(dir, "resourcepacks/Fancy Cats/assets/minecraft/optifine/random/entity/cat/tabby.properties",
                "skins.1=1 2\nweights.1=3 1\nskins.2=3\n");
        Game.put(dir, "resourcepacks/Fancy Cats/assets/minecraft/optifine/cem/cat_baby.properties", "models.1=2\n");
        Game.run(dir, getClass(), "babies");
    }

    static void babies() throws Exception {
        TextureMixerScreen screen = new TextureMixerScreen();
        PickerTab tab = screen.tab(Category.MOBS);
        assertTrue(tab.supportsSplit(CAT));
        tab.setSplit(CAT, true);
        assertEquals("file/Fancy Cats", tab.splitPack(CAT), "the split starts on the shown pack");
        // Option 1 is A Baby Cats, and it is stored as the cat's baby pick.
        tab.splitChoose(CAT, 1);
        assertEquals("file/A Baby Cats", screen.pending.babies.get(CAT));
        screen.pending.save();
        Path out = class_310.method_1551().game.resolve("texturemixer-generated/assets/minecraft/");
        // Baby look 2 is copied as tabby900.png, and no other look of A Baby Cats is copied.
        assertEquals(0x00FF00, Game.colour(Files.readAllBytes(out.resolve("optifine/random/entity/cat/tabby900.png"))));
        assertFalse(Files.exists(out.resolve("optifine/random/entity/cat/tabby901.png")), "only the baby look");
        // The baby rule takes index 1 with skin 900, and Fancy Cats' rules 1 and 2 move to 2 and 3
        // with their weights. Comment lines are filtered out before comparing.
        assertEquals("skins.1=900\nbaby.1=true\nskins.2=1 2\nweights.2=3 1\nskins.3=3\n",
                Files.readString(out.resolve("optifine/random/entity/cat/tabby.properties")).lines()
                        .filter(line -> !line.startsWith("#")).map(line -> line + "\n").reduce("", String::concat));
        // The baby model is copied together with the part file it names.
        assertTrue(Files.exists(out.resolve("optifine/cem/cat_baby.jem")) && Files.exists(out.resolve("optifine/cem/cat_baby_head.jpm")));
        // Fancy Cats' cat_baby.properties is replaced in the generated pack by the neutral bytes.
        assertArrayEquals(DependencyResolver.NEUTRAL_PROPERTIES, Files.readAllBytes(out.resolve("optifine/cem/cat_baby.properties")));
    }

    @Test
    void rulesShiftUpByOneAndBabyModelsAreNamedSo() {
        // Every skins, baby and name index rises by one, whatever its spacing or separator.
        // Comment lines are kept as they are, and a trailing newline is added.
        assertEquals("skins.2=1\nbaby.3 = false\nname.2:x\n# skins.1\n", BabyPackWriter.shiftRules("skins.1=1\nbaby.2 = false\nname.1:x\n# skins.1"));
        // Models named _baby and _baby2 count in both optifine and emf cem paths, while a plain
        // model or a texture named cat_baby does not.
        assertTrue(BabyPackWriter.isBabyModel("optifine/cem/cat_baby.jem") && BabyPackWriter.isBabyModel("emf/cem/x/cat_baby2.properties"));
        assertFalse(BabyPackWriter.isBabyModel("optifine/cem/cat.jem") || BabyPackWriter.isBabyModel("textures/entity/cat_baby.png"));
    }

    @Test
    void etfRulesParseRangesAndAges() {
        EtfRules rules = EtfRules.parse("skins.1=2-4, 9\nbaby.1=true\ntextures.2=4 5\nbaby.2=false\nskins.3=6 x -1\n".getBytes());
        // 4 is in baby rule 1 and also in adult rule 2, so it is in neither only-set. That leaves
        // baby-only as 2, 3 and 9, and adult-only as 5.
        assertEquals(Set.of(2, 3, 9), rules.babyOnly());
        assertEquals(Set.of(5), rules.adultOnly());
        // mentioned also takes rule 3, which has no age, adding 6 and -1 and skipping x.
        assertEquals(Set.of(-1, 2, 3, 4, 5, 6, 9), rules.mentioned());
        // 1-9999 stops at 513, which gives the 513 numbers from 1 to 513.
        assertEquals(513, EtfRules.parse("skins.1=1-9999".getBytes()).mentioned().size(), "a range stops 512 past its start");
        assertEquals(EtfRules.NONE, EtfRules.parse(null));
    }

    @Test
    void packVariantsNumberOnlyTheSuffixForm() {
        List<net.minecraft.class_2960> files = List.of(Game.id("minecraft:textures/entity/cat/tabby.png"),
                Game.id("minecraft:textures/entity/cat/tabby2.png"), Game.id("minecraft:etf/random/entity/cat/tabby.3.png"),
                Game.id("minecraft:optifine/random/entity/cat/tabby4.png"), Game.id("minecraft:optifine/mob/cat/tabby1.png"),
                Game.id("minecraft:textures/entity/cat/tabby05.png"), Game.id("other:textures/entity/cat/tabby6.png"));
        // These count: tabby.png as 1, tabby2 and optifine/random tabby4. These do not: the dotted
        // etf name, optifine/mob tabby1, tabby05 and the other namespace.
        assertEquals(Set.of(1, 2, 4), PackVariants.of(files, Game.id("minecraft:textures/entity/cat/tabby.png")).keySet());
        // red1 ends in a digit, so red12 is not read as look 2, and only the base counts.
        assertEquals(Set.of(1), PackVariants.of(List.of(Game.id("minecraft:textures/entity/cat/red1.png"),
                Game.id("minecraft:textures/entity/cat/red12.png")), Game.id("minecraft:textures/entity/cat/red1.png")).keySet());
    }
}
