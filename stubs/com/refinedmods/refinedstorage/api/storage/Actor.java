// Stand-in for Refined Storage (outside mod): who moves resources in or out of a storage.
package com.refinedmods.refinedstorage.api.storage;

public interface Actor { }
