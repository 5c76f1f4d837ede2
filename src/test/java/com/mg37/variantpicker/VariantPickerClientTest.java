/*
 * Checks what the mod's client start leaves behind inside a started example game: the variant scan
 * result stored with the texture mixer scan, the mobs tab, the baby pack writer, one hider and one
 * late pack writer, the entity-look key binding, and the render-state mixin. A second case checks
 * which spawn eggs stay on the items tab.
 */
package com.mg37.variantpicker;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mg37.texturemixer.api.TextureMixerApi;
import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.gui.PendingChanges;
import com.mg37.texturemixer.gui.TextureMixerScreen;
import com.mg37.texturemixer.scan.ScanManager;
import com.mg37.variantpicker.entity.EntityLookHolder;
import com.mg37.variantpicker.gui.MobTab;
import com.mg37.variantpicker.variant.BabyPackWriter;
import com.mg37.variantpicker.variant.VariantScanner;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.class_10042;
import net.minecraft.class_304;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VariantPickerClientTest {

    @TempDir
    Path dir;

    @Test
    void startRegistersWithTextureMixerAndTicks() throws Throwable {
        Game.run(Game.example(dir), getClass(), "start");
    }

    /**
     * Game.run finds this method by name and runs it inside the started game, so it must stay
     * static and keep the name that is passed to Game.run.
     */
    static void start() {
        assertInstanceOf(VariantScanner.ScanResult.class, ScanManager.result().extra(VariantPickerClient.VARIANT_SCAN));
        assertInstanceOf(MobTab.class, TextureMixerApi.TABS.get(Category.MOBS).apply(new PendingChanges()));
        assertInstanceOf(BabyPackWriter.class, TextureMixerApi.PACK_WRITERS.get(0));
        assertEquals(1, TextureMixerApi.HIDERS.size());
        assertEquals(1, TextureMixerApi.LATE_PACK_WRITERS.size());
        class_304 key = class_304.REGISTERED.get(0);
        // The binding must be the first key registered. Its name and code are compared as one
        // list, and 66 is the B key that the tick below presses.
        assertEquals(List.of("key.variantpicker.entity_look", 66), List.of(key.name, key.code));
        assertTrue(new class_10042() instanceof EntityLookHolder);
        // A tick runs onEndTick, which takes the B press (no world: nothing opens).
        class_310.method_1551().press(66);
        class_310.method_1551().method_1574();
        // False here shows that the tick consumed the press, so a later tick will not see it
        // again.
        assertFalse(VariantPickerClient.entityKey.method_1436());
    }

    @Test
    void spawnEggsOfListedMobsLeaveTheItemsTab() throws Throwable {
        // Adds a white cat egg under a namespace other than minecraft, and that namespace has no
        // MOBS object of its own.
        Game.put(Game.example(dir), "resourcepacks/Eggs/assets/othermod/textures/item/cat_spawn_egg.png", 0xFFFFFF);
        Game.run(dir, getClass(), "eggs");
    }

    static void eggs() {
        // The cat has a MOBS object, so its egg is hidden; neither the allay nor othermod's cat has one.
        assertEquals(List.of("items/minecraft:allay_spawn_egg", "items/othermod:cat_spawn_egg"),
                TextureMixerScreen.listed(Category.ITEMS).stream().sorted().toList());
    }
}
