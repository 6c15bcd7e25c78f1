// Stand-in for Minecraft (host): GameType.
package net.minecraft;

public enum class_1934 {
    field_9215, // survival
    field_9219  // spectator
}
