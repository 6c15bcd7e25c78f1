// Stand-in for Minecraft (host): InteractionHand.
package net.minecraft;

public enum class_1268 {
    field_5808 // main hand
}
