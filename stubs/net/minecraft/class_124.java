// Stand-in for Minecraft (host): ChatFormatting, the chat colours the mod uses.
package net.minecraft;

public enum class_124 {
    field_1060, // green
    field_1061, // red
    field_1054  // yellow
}
