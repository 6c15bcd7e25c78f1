// Stand-in for Minecraft (host): InputConstants, with the kind of input a key mapping reads.
package net.minecraft;

public final class class_3675 {
    private class_3675() {}

    public enum class_307 { field_1668 }
}
