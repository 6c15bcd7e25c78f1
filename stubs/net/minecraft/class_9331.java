// Stand-in for Minecraft (host): DataComponentType, the key of an item stack component.
package net.minecraft;

public record class_9331<T>(String name) { }
