package com.mg37.texturemixer;

import com.mg37.texturemixer.pack.GeneratedPack;
import com.mg37.texturemixer.scan.ScanManager;

import net.fabricmc.api.ClientModInitializer;
import net.minecraft.class_310;

/** Stand-in for Texture Mixer's client entrypoint: puts its generated pack on top and scans after each reload. */
public final class TextureMixerClient implements ClientModInitializer {

    public static final String KEY_CATEGORY = "key.category.texturemixer";

    @Override
    public void onInitializeClient() {
        class_310 client = class_310.method_1551();
        client.method_1478().providers.add(GeneratedPack::pack);
        client.reloadListeners.add(ScanManager::scan);
    }
}
