// Stand-in for Refined Storage (outside mod): whether an operation runs or is only simulated.
package com.refinedmods.refinedstorage.api.core;

public enum Action { EXECUTE, SIMULATE }
