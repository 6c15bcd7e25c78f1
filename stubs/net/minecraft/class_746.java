// Stand-in for Minecraft (host): LocalPlayer, the game client's own player.
package net.minecraft;

import java.util.List;

public final class class_746 extends class_1657 {
    public class_746(class_638 level, class_1661 inventory, List<class_2561> chat) {
        super(level, inventory, chat);
    }

    /** Shows a message in the chat, or above the hotbar when {@code overlay}. */
    public void method_7353(class_2561 message, boolean overlay) {
        chat.add(message);
    }
}
