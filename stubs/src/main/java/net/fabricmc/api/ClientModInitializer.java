package net.fabricmc.api;

/** Stand-in for Fabric Loader's client entrypoint, called once at start. */
public interface ClientModInitializer {

    void onInitializeClient();
}
