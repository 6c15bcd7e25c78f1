// Stand-in for Minecraft (host): ResourceKey, the key of a registry entry such as a world.
package net.minecraft;

public record class_5321<T>(class_2960 location) {
    public class_2960 method_29177() {
        return location;
    }
}
