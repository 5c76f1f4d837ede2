package net.minecraft;

/** Stand-in for Minecraft's PackLocationInfo: a pack's id, title and source. */
public record class_9224(String comp_2329, String comp_2330, class_5352 comp_2331) {}
