/*
 * Sets up the client side under Fabric: it initializes the shared VariantPickerClient code,
 * registers that code's entity key binding with Fabric, and subscribes its onEndTick handler to
 * run at the end of every client tick.
 */
package com.mg37.variantpicker.fabric;

import com.mg37.variantpicker.VariantPickerClient;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;

public class VariantPickerFabric implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        VariantPickerClient.init();
        KeyBindingHelper.registerKeyBinding(VariantPickerClient.entityKey);
        ClientTickEvents.END_CLIENT_TICK.register(VariantPickerClient::onEndTick);
    }
}
