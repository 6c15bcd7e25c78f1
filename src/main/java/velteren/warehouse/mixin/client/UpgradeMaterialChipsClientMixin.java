/*
 * Adds client-side warehouse stock to two counters in UpgradeMaterialChips. countMetalCurrency
 * gets the cache entry for the fixed currency key. countOwned gets the entry for the stack's name,
 * and currency-named stacks are skipped there. Both hooks leave the count as is for a null player
 * or a world that is not client-side.
 */
package velteren.warehouse.mixin.client;

import com.example.BuildFacilityNamedStack;
import com.example.client.UpgradeMaterialChips;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import velteren.warehouse.client.ClientWarehouseCache;

import net.minecraft.class_1657;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(UpgradeMaterialChips.class)
public abstract class UpgradeMaterialChipsClientMixin {

    @ModifyReturnValue(method = "countMetalCurrency", at = @At("RETURN"))
    private static int dwh$addClientCurrency(int original, @Nullable class_1657 player) {
        if (player == null || !player.method_37908().method_8608()) {
            return original;
        }
        return ClientWarehouseCache.addTo(original, "金属货币");
    }

    @ModifyReturnValue(method = "countOwned", at = @At("RETURN"))
    private static int dwh$addClientNamed(int original,
            @Nullable class_1657 player, @Nullable BuildFacilityNamedStack stack) {
        if (player == null || !player.method_37908().method_8608() || stack == null) {
            return original;
        }
        String name = stack.displayName();
        // Stacks carrying the currency key return the original count, so warehouse currency is
        // added only through the countMetalCurrency hook above.
        if ("金属货币".equals(name)) {
            return original;
        }
        // The key is the display name if it is non-empty, else the item's name string, else null.
        // For example, an empty name on a stack with an item uses the item's name, while a name of
        // spaces is kept as it is, because only isEmpty is checked.
        String key = (name != null && !name.isEmpty()) ? name
                : (stack.item() != null ? stack.item().method_7848().getString() : null);
        return ClientWarehouseCache.addTo(original, key);
    }
}
