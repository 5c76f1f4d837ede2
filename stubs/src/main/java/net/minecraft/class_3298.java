package net.minecraft;

/** Stand-in for Minecraft's Resource: one file of one pack. */
public record class_3298(class_3262 pack, class_2960 id) {}
