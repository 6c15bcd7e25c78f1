// Stand-in for Refined Storage (outside mod): a network of devices, with its components and the
// permissions its security manager denies.
package com.refinedmods.refinedstorage.api.network;

import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class Network {
    private final Map<Class<?>, Object> components = new HashMap<>();
    private final Set<String> denied = new HashSet<>();

    public Network() {
        components.put(StorageNetworkComponent.class, new StorageNetworkComponent.Stored());
    }

    public <T> T getComponent(Class<T> type) {
        return type.cast(components.get(type));
    }

    /** Puts a component in place of the one of that type (null removes it). */
    public <T> void setComponent(Class<T> type, T component) {
        components.put(type, component);
    }

    /** The security manager denies {@code permission} to the player. */
    public void deny(UUID player, Enum<?> permission) {
        denied.add(player + "/" + permission);
    }

    public boolean isAllowed(UUID player, Enum<?> permission) {
        return !denied.contains(player + "/" + permission);
    }
}
