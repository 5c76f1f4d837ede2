package com.mg37.texturemixer.gui;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_364;
import net.minecraft.class_4068;

/** Stand-in for Texture Mixer's flat button: a label that runs its action when clicked while visible. */
public final class FlatButton implements class_364, class_4068 {

    public final int x, y, width, height;
    public final class_2561 label;
    public final boolean primary;
    private final Runnable action;
    public boolean field_22764 = true;

    public FlatButton(int x, int y, int width, int height, class_2561 label, boolean primary, Runnable action) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.label = label;
        this.primary = primary;
        this.action = action;
    }

    public int top() {
        return y;
    }

    @Override
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22764 || mouseX < x || mouseY < y || mouseX >= x + width || mouseY >= y + height) return false;
        action.run();
        return true;
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float delta) {
        if (field_22764) graphics.drawn.add(label.getString());
    }
}
