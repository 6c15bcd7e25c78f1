// Stand-in for Minecraft (host): SoundManager; the stand-in client plays no sound.
package net.minecraft;

public final class class_1144 { }
