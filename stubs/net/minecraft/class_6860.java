// Stand-in for Minecraft (host): LifecycledResourceManager, handed to data-pack reload callbacks.
package net.minecraft;

public interface class_6860 { }
