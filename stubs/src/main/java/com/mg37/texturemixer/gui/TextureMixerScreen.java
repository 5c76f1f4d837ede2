package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.api.TextureMixerApi;
import com.mg37.texturemixer.conflict.Category;
import com.mg37.texturemixer.conflict.ConflictScanner;
import com.mg37.texturemixer.scan.ScanManager;

import java.util.List;

import net.minecraft.class_2561;

/**
 * Stand-in for Texture Mixer's screen, the host's side of the API: builds a category's tab from the registered
 * factory, lists the objects the hide predicates leave, and saves the pending picks.
 */
public final class TextureMixerScreen {

    public final PendingChanges pending = new PendingChanges();

    /** The category's tab from its registered factory, refreshed with the current scan. */
    public PickerTab tab(Category category) {
        PickerTab tab = TextureMixerApi.TABS.get(category).apply(pending);
        tab.refresh(ScanManager.result());
        return tab;
    }

    /** The keys of the category's objects that no hide predicate hides. */
    public static List<String> listed(Category category) {
        ConflictScanner.ConflictScanResult scan = ScanManager.result().conflicts();
        return scan.objects(category).stream()
                .filter(object -> TextureMixerApi.HIDERS.stream().noneMatch(hidden -> hidden.test(scan, object)))
                .map(ConflictScanner.ConflictObject::key).toList();
    }

    /** Prints the Mobs tab's list (label, status, looks), its warning, and the listed items. */
    static void print() {
        PickerTab mobs = new TextureMixerScreen().tab(Category.MOBS);
        System.out.println(mobs.title().getString());
        for (String key : mobs.keys()) {
            System.out.printf("  %-24s %-24s looks: %d%n", mobs.label(key), mobs.status(key), mobs.lookCount(key));
        }
        class_2561 warning = mobs.warning();
        if (warning != null) System.out.println("! " + warning.getString());
        System.out.println(Category.ITEMS.title().getString() + ": " + listed(Category.ITEMS));
    }
}
