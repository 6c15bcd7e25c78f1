// Stand-in for the base game mod (host): asks a player's client to open the career screen; the
// stand-in keeps the last title asked for, by player.
package com.example.weaponmastery;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_3222;

public final class WeaponMasteryNetworking {
    private WeaponMasteryNetworking() {}

    public static final Map<UUID, String> OPENED = new HashMap<>();

    public static void openForPlayer(class_3222 player, String title) {
        OPENED.put(player.method_5667(), title);
    }
}
