// Stand-in for Minecraft (host): ClientLevel, the world the game client shows.
package net.minecraft;

public final class class_638 extends class_1937 {
    @Override
    public boolean method_8608() {
        return true;
    }
}
