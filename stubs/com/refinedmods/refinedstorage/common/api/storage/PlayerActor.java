// Stand-in for Refined Storage (outside mod): a player as the actor of a storage operation.
package com.refinedmods.refinedstorage.common.api.storage;

import com.refinedmods.refinedstorage.api.storage.Actor;

import net.minecraft.class_1657;

public record PlayerActor(class_1657 player) implements Actor { }
