// Stand-in for Refined Storage (outside mod): asks a network's security manager about a player.
package com.refinedmods.refinedstorage.common.api.security;

import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.common.security.BuiltinPermission;

import net.minecraft.class_3222;

public final class SecurityHelper {
    private SecurityHelper() {}

    public static boolean isAllowed(class_3222 player, BuiltinPermission permission, Network network) {
        return network.isAllowed(player.method_5667(), permission);
    }
}
