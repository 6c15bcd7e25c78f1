// Stand-in for Minecraft (host): Player, with a world, an inventory and the chat lines shown to it.
package net.minecraft;

import java.util.List;

public abstract class class_1657 {
    protected class_1937 level;
    private final class_1661 inventory;
    /** The lines the player's chat shows. */
    public final List<class_2561> chat;

    protected class_1657(class_1937 level, class_1661 inventory, List<class_2561> chat) {
        this.level = level;
        this.inventory = inventory;
        this.chat = chat;
    }

    public class_1937 method_37908() {
        return level;
    }

    public class_1661 method_31548() {
        return inventory;
    }
}
