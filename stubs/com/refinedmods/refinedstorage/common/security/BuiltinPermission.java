// Stand-in for Refined Storage (outside mod): the permissions a security manager grants.
package com.refinedmods.refinedstorage.common.security;

public enum BuiltinPermission { EXTRACT }
