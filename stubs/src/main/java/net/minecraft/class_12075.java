package net.minecraft;

/** Stand-in for Minecraft's camera render state. */
public class class_12075 {}
