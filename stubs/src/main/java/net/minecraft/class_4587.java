package net.minecraft;

/** Stand-in for Minecraft's pose stack; nothing is transformed. */
public class class_4587 {}
