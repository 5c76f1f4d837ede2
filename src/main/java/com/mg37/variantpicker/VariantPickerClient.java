/*
 * Registers the variant picker's pieces with the texture mixer API and polls the key that opens
 * the entity look picker. The init method adds a variant scanner, replaces the Mobs tab with
 * MobTab, adds a baby pack writer, hides spawn-egg icons whose mob is also scanned, and adds a
 * late pack writer that turns saved picks into entity-model rules. The onEndTick method is meant
 * to run every client tick: it refreshes the per-world picks in EntityLooks first, then handles
 * key presses.
 */
package com.mg37.variantpicker;

import com.mg37.texturemixer.TextureMixerClient;
import com.mg37.texturemixer.api.TextureMixerApi;
import com.mg37.texturemixer.compat.Platform;
import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.conflict.NameRules;
import com.mg37.texturemixer.util.Ids;
import com.mg37.variantpicker.entity.EntityLookScreen;
import com.mg37.variantpicker.entity.EntityLooks;
import com.mg37.variantpicker.gui.MobTab;
import com.mg37.variantpicker.variant.BabyPackWriter;
import com.mg37.variantpicker.variant.VariantScanner;

import net.minecraft.class_2960;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3675;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class VariantPickerClient {

    public static final String MOD_ID = "variantpicker";
    public static final Logger LOGGER = LoggerFactory.getLogger("Variant Picker");

    /** Id under which the variant scanner is registered. */
    public static final class_2960 VARIANT_SCAN = Ids.of(MOD_ID, "variants");

    /** Spawn-egg item icons are named after their entity; keep them out of the Items tab. */
    private static final String SPAWN_EGG = "_spawn_egg";

    /**
     * Defaults to key code 66, the B key, and sits in the texture mixer's own key category.
     */
    public static final class_304 entityKey = new class_304("key.variantpicker.entity_look",
            class_3675.class_307.field_1668, 66 /* B */, TextureMixerClient.KEY_CATEGORY);

    private VariantPickerClient() {}

    public static void init() {
        TextureMixerApi.addScanner(VARIANT_SCAN, VariantScanner::scan);
        TextureMixerApi.replaceTab(Category.MOBS, MobTab::new);
        TextureMixerApi.addPackWriter(new BabyPackWriter());
        // An Items object is hidden only if its name ends in "_spawn_egg" and the Mobs category
        // holds an object with the same namespace and the rest of the name; for example,
        // "zombie_spawn_egg" is hidden only when a Mobs object "zombie" was scanned.
        TextureMixerApi.hideObjects((scan, object) -> object.category() == Category.ITEMS
                && object.name().endsWith(SPAWN_EGG)
                && scan.get(ConflictScanner.objectKey(Category.MOBS, object.namespace(),
                        object.name().substring(0, object.name().length() - SPAWN_EGG.length()))) != null);
        TextureMixerApi.addLatePackWriter((scan, conflicts, babies, packs, files) -> {
            // Without entity_model_features loaded, no model files are written at all.
            if (!Platform.isModLoaded("entity_model_features")) return;
            NameRules.writeEntityModels(scan, EntityLooks.modelRules(), packs, class_310.method_1551().method_1478(), files);
        });
    }

    public static void onEndTick(class_310 client) {
        // EntityLooks is ticked before the key is read so that an opened screen sees the picks of
        // the world now loaded.
        EntityLooks.tick(client);
        // The loop drains every queued press; presses made while field_1755 is set or field_1724
        // is null are consumed without opening anything.
        while (entityKey.method_1436()) {
            if (client.field_1755 == null && client.field_1724 != null) {
                EntityLookScreen.open(client);
            }
        }
    }
}
