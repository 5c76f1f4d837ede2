package net.minecraft;

/** Stand-in for Minecraft's Player. */
public class class_1657 extends class_1309 {

    public class_1657(class_1299<?> type) {
        super(type);
    }
}
