/*
 * Adds warehouse stock to WorkstationCraftOrderShell.countByName by passing the original count and
 * the same name to ClientWarehouseCache.addTo.
 */
package velteren.warehouse.mixin.client;

import com.example.client.workstation.WorkstationCraftOrderShell;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import velteren.warehouse.client.ClientWarehouseCache;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(WorkstationCraftOrderShell.class)
public abstract class WorkstationCraftOrderShellMixin {

    /**
     * This hooks an instance method and has no side or null check, so every call, with any name,
     * reaches addTo.
     */
    @ModifyReturnValue(method = "countByName", at = @At("RETURN"))
    private int dwh$addWarehouseCount(int original, String name) {
        return ClientWarehouseCache.addTo(original, name);
    }
}
