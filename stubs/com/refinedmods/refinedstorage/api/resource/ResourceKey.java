// Stand-in for Refined Storage (outside mod): a kind of resource a storage holds.
package com.refinedmods.refinedstorage.api.resource;

public interface ResourceKey { }
