// Stand-in for Refined Storage (outside mod): a grid placed in the world, joined to a network and
// powered or not.
package com.refinedmods.refinedstorage.common.grid;

import com.refinedmods.refinedstorage.api.network.Network;

public class AbstractGridBlockEntity {
    private final Network network;
    public boolean powered = true;

    /** @param network the network the grid joined, or null */
    public AbstractGridBlockEntity(Network network) {
        this.network = network;
    }

    public Network getNetworkForItem() {
        return network;
    }
}
