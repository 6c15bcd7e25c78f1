// Stand-in for Minecraft (host): Level, a world on the server or the client side.
package net.minecraft;

public abstract class class_1937 {
    public abstract boolean method_8608();
}
