// Stand-in for Minecraft (host): Inventory, the player's 36 slots.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_1661 {
    private final List<class_1799> slots = new ArrayList<>();

    public class_1661() {
        for (int i = 0; i < 36; i++) slots.add(new class_1799(class_1802.field_8162, 0));
    }

    public int method_5439() {
        return slots.size();
    }

    public class_1799 method_5438(int slot) {
        return slots.get(slot);
    }

    /** Puts the stack into the first empty slot; false when the inventory is full. */
    public boolean method_7394(class_1799 stack) {
        for (int i = 0; i < slots.size(); i++) {
            if (slots.get(i).method_7960()) {
                slots.set(i, stack);
                return true;
            }
        }
        return false;
    }
}
