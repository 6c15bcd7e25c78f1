// Stand-in for Refined Storage (outside mod): a network's storage, which really keeps an amount for
// each resource.
package com.refinedmods.refinedstorage.api.network.storage;

import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.resource.ResourceAmount;
import com.refinedmods.refinedstorage.api.resource.ResourceKey;
import com.refinedmods.refinedstorage.api.storage.Actor;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public interface StorageNetworkComponent {
    Collection<ResourceAmount> getAll();

    /** Takes up to {@code amount}; a simulation only tells how much would be taken. */
    long extract(ResourceKey resource, long amount, Action action, Actor actor);

    long insert(ResourceKey resource, long amount, Action action, Actor actor);

    /** The storage of a network: amounts by resource, in the order they arrived. */
    final class Stored implements StorageNetworkComponent {
        private final Map<ResourceKey, Long> amounts = new LinkedHashMap<>();

        @Override
        public Collection<ResourceAmount> getAll() {
            return amounts.entrySet().stream().map(e -> new ResourceAmount(e.getKey(), e.getValue())).toList();
        }

        @Override
        public long extract(ResourceKey resource, long amount, Action action, Actor actor) {
            long taken = Math.min(Math.max(0, amount), amounts.getOrDefault(resource, 0L));
            if (action == Action.EXECUTE && taken > 0) {
                long left = amounts.get(resource) - taken;
                if (left == 0) amounts.remove(resource); else amounts.put(resource, left);
            }
            return taken;
        }

        @Override
        public long insert(ResourceKey resource, long amount, Action action, Actor actor) {
            if (amount <= 0) return 0;
            if (action == Action.EXECUTE) amounts.merge(resource, amount, Long::sum);
            return amount;
        }
    }
}
