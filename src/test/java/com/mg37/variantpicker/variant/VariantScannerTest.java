/*
 * Reads the variant scan result stored under the mod's scan key once the game has started, and
 * checks how numbered textures group into families per base texture. variants renders each variant
 * as its number followed by its texture id.
 */
package com.mg37.variantpicker.variant;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.mg37.texturemixer.scan.ScanManager;
import com.mg37.texturemixer.variant.VariantEntry;
import com.mg37.variantpicker.Game;
import com.mg37.variantpicker.VariantPickerClient;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1299;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class VariantScannerTest {

    private static final String CAT = "minecraft:textures/entity/cat/";

    @TempDir
    Path dir;

    static VariantScanner.ScanResult result() {
        return (VariantScanner.ScanResult) ScanManager.result().extra(VariantPickerClient.VARIANT_SCAN);
    }

    static List<String> variants(String key) {
        return result().get(key).variants().stream().map(v -> v.number() + " " + v.texture()).toList();
    }

    @Test
    void scanFindsTheNumberedVariantsOfABuiltInTexture() throws Throwable {
        Game.run(Game.example(dir), getClass(), "family");
    }

    static void family() {
        // The example packs give one family, keyed by the tabby base, with numbers 1 to 3 taken
        // from two folders. Its first variant comes from Fancy Cats, and the entry carries the
        // entity type CAT.
        VariantEntry entry = result().get(CAT + "tabby.png");
        assertEquals(List.of("1 " + CAT + "tabby.png", "2 " + CAT + "tabby2.png",
                "3 minecraft:optifine/random/entity/cat/tabby3.png"), variants(entry.key()));
        assertEquals("file/Fancy Cats", entry.variants().get(0).packId());
        assertEquals(class_1299.CAT, entry.entityType());
        assertEquals(1, result().entries().size());
    }

    @Test
    void variantsRankAndNumberRules() throws Throwable {
        Game.example(dir);
        // A variant below the base's winner: no family.
        Game.put(dir, "resourcepacks/A Low/assets/minecraft/textures/entity/cat/black2.png", 1);
        // Z High wins black.png while black2 sits only in the lower A Low, so black gets no
        // family.
        Game.put(dir, "resourcepacks/Z High/assets/minecraft/textures/entity/cat/black.png", 2);
        // A rule file as high as the base keeps a lower variant; the generated pack's files do not count.
        Game.put(dir, "resourcepacks/A Low/assets/minecraft/textures/entity/cat/red2.png", 3);
        Game.put(dir, "resourcepacks/Z High/assets/minecraft/textures/entity/cat/red.png", 4);
        Game.put(dir, "resourcepacks/Z High/assets/minecraft/optifine/random/entity/cat/red.properties", "skins.1=1 2\n");
        // red3 in the generated folder is ignored, so red keeps only looks 1 and 2.
        Game.put(dir, "texturemixer-generated/assets/minecraft/textures/entity/cat/red3.png", 5);
        // A base ending in a digit takes its numbers after a dot; a pack's own texture is no base.
        Game.put(dir, "vanilla/assets/minecraft/textures/entity/cat/calico1.png", 6);
        // calico1 ends in a digit, so its look 2 is written calico1.2.
        Game.put(dir, "resourcepacks/A Low/assets/minecraft/textures/entity/cat/calico1.2.png", 7);
        Game.put(dir, "resourcepacks/A Low/assets/minecraft/textures/entity/cat/ocelot.png", 8);
        // ocelot and ocelot2 come only from a pack, so they form no family.
        Game.put(dir, "resourcepacks/A Low/assets/minecraft/textures/entity/cat/ocelot2.png", 9);
        Game.run(dir, VariantScannerTest.class, "rules");
    }

    static void rules() {
        // Only tabby, red and calico1 end up with families.
        assertEquals(Set.of(CAT + "tabby.png", CAT + "red.png", CAT + "calico1.png"), result().byKey().keySet());
        assertEquals(List.of("1 " + CAT + "red.png", "2 " + CAT + "red2.png"), variants(CAT + "red.png"));
        assertEquals(List.of("1 " + CAT + "calico1.png", "2 " + CAT + "calico1.2.png"), variants(CAT + "calico1.png"));
    }
}
