package net.minecraft;

/** Stand-in for Minecraft's RenderType: the texture it draws. */
public record class_1921(class_2960 texture) {}
