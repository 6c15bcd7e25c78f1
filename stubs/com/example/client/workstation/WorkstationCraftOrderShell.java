// Stand-in for the base game mod (host): a workstation's craft order, counting materials by the
// name they show in the local player's inventory.
package com.example.client.workstation;

import com.example.ExampleMod;

import net.minecraft.class_1657;

public final class WorkstationCraftOrderShell {
    private final class_1657 player;

    public WorkstationCraftOrderShell(class_1657 player) {
        this.player = player;
    }

    public int countByName(String name) {
        return ExampleMod.countInInventory(player, s -> s.method_7964().getString().equals(name));
    }
}
