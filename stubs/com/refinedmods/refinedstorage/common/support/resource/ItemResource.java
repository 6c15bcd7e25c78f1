// Stand-in for Refined Storage (outside mod): an item resource, an item plus its custom name.
package com.refinedmods.refinedstorage.common.support.resource;

import com.refinedmods.refinedstorage.api.resource.ResourceKey;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9334;

/**
 * Keeps only the stack's custom name, whereas Refined Storage's ItemResource keeps all of the
 * stack's data components.
 */
public record ItemResource(class_1792 item, class_2561 name) implements ResourceKey {
    public class_1799 toItemStack(long amount) {
        class_1799 stack = new class_1799(item, (int) Math.min(amount, Integer.MAX_VALUE));
        if (name != null) stack.method_57379(class_9334.field_49631, name);
        return stack;
    }

    public static ItemResource ofItemStack(class_1799 stack) {
        return new ItemResource(stack.method_7909(), stack.method_57824(class_9334.field_49631));
    }
}
