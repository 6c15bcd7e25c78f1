// Stand-in for Minecraft (host): NarrationElementOutput; the stand-in client narrates nothing.
package net.minecraft;

public interface class_6382 { }
