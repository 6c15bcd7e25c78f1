// Stand-in for Minecraft (host): ClientTooltipComponent, one line of an item tooltip.
package net.minecraft;

public interface class_5684 { }
