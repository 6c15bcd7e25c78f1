// Stand-in for Refined Storage (outside mod): an amount of one resource.
package com.refinedmods.refinedstorage.api.resource;

public record ResourceAmount(ResourceKey resource, long amount) { }
