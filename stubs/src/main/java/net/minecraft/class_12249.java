package net.minecraft;

/** Stand-in for Minecraft's RenderTypes: the entity render-type factories. */
public final class class_12249 {

    private class_12249() {}

    /** The body's render type. */
    public static class_1921 method_75982(class_2960 texture) {
        return new class_1921(texture);
    }

    /** A feature layer's render type. */
    public static class_1921 method_75990(class_2960 texture) {
        return new class_1921(texture);
    }
}
