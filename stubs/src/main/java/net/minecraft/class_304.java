package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's KeyMapping: a named key code counting its presses. */
public class class_304 {

    /** The bindings made known to the client's key handling. */
    public static final List<class_304> REGISTERED = new ArrayList<>();

    public final String name;
    public final int code;
    public final String category;
    private int presses;

    public class_304(String name, class_3675.class_307 type, int code, String category) {
        this.name = name;
        this.code = code;
        this.category = category;
    }

    void press() {
        presses++;
    }

    /** Takes one counted press, if any. */
    public boolean method_1436() {
        if (presses == 0) return false;
        presses--;
        return true;
    }
}
