package com.mg37.texturemixer.gui;

import com.mg37.texturemixer.Applier;
import com.mg37.texturemixer.config.TextureMixerConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.jetbrains.annotations.Nullable;

/** Stand-in for Texture Mixer's pending picks (object key to pack id), started from the saved ones. */
public final class PendingChanges {

    private final TextureMixerConfig saved = TextureMixerConfig.get();
    public final Map<String, String> conflicts = new HashMap<>(saved.conflicts);
    public final Map<String, String> babies = new HashMap<>(saved.babies);

    public @Nullable String savedConflict(String key) {
        return saved.conflicts.get(key);
    }

    public @Nullable String savedBaby(String key) {
        return saved.babies.get(key);
    }

    /** Writes the picks to the config, then applies them. */
    public void save() {
        saved.conflicts = new TreeMap<>(conflicts);
        saved.babies = new TreeMap<>(babies);
        saved.save();
        Applier.applyAndReload(saved);
    }
}
