// Stand-in for Minecraft (host): KeyMapping, a named key whose presses are counted until consumed.
package net.minecraft;

public final class class_304 {
    private final int key;
    private int clicks;

    public class_304(String name, class_3675.class_307 type, int key, String category) {
        this.key = key;
    }

    /** Consumes one press; false when none is left. */
    public boolean method_1436() {
        if (clicks == 0) return false;
        clicks--;
        return true;
    }

    public int key() {
        return key;
    }

    void click() {
        clicks++;
    }
}
