// Stand-in for the base game mod (host): finds the warehouse site a player is in and the grid at
// that site's terminal.
package com.example.compat.refinedstorage;

import com.example.BuildBaseStorageNameMarkers;
import com.example.ExampleMod;
import com.example.ShelterStorageNameMarkers;
import com.example.WarehouseSite;
import com.refinedmods.refinedstorage.common.grid.AbstractGridBlockEntity;

import net.minecraft.class_2338;
import net.minecraft.class_3222;

public final class ShelterTerminalStorage {
    private ShelterTerminalStorage() {}

    /** The build base is the area within 48 blocks of its terminal, outside the shelter world. */
    private static final int BUILD_BASE_RADIUS = 48;

    /** Anywhere in the shelter world is the shelter; near the build base's terminal is the base. */
    public static WarehouseSite resolveWarehouseSite(class_3222 player) {
        if (ExampleMod.isShelterWorld(player.method_51469())) return WarehouseSite.SHELTER;
        class_2338 base = BuildBaseStorageNameMarkers.getActiveTerminalPos();
        class_2338 at = player.method_24515();
        if (base != null && Math.abs(at.x() - base.x()) <= BUILD_BASE_RADIUS
                && Math.abs(at.z() - base.z()) <= BUILD_BASE_RADIUS) {
            return WarehouseSite.BUILD_BASE;
        }
        return null;
    }

    /** The placed, powered grid at the terminal of the player's site, else null. */
    public static AbstractGridBlockEntity resolveActiveGrid(class_3222 player) {
        WarehouseSite site = resolveWarehouseSite(player);
        class_2338 pos = site == WarehouseSite.BUILD_BASE ? BuildBaseStorageNameMarkers.getActiveTerminalPos()
                : site == WarehouseSite.SHELTER ? ShelterStorageNameMarkers.getActiveTerminalPos() : null;
        if (pos == null) return null;
        return player.method_51469().method_8321(pos) instanceof AbstractGridBlockEntity grid && grid.powered ? grid : null;
    }
}
