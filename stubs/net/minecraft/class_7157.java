// Stand-in for Minecraft (host): CommandBuildContext, handed to command registration callbacks.
package net.minecraft;

public interface class_7157 { }
