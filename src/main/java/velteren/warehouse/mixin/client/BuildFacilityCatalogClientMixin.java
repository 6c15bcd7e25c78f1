/*
 * Adds client-side warehouse stock to BuildFacilityCatalog.countOwned. After the original count is
 * computed, the material line is turned into a name key, and ClientWarehouseCache.addTo combines
 * that key with the count. When the player is missing, the world is not client-side or the line is
 * missing, the original count is kept untouched.
 */
package velteren.warehouse.mixin.client;

import com.example.BuildFacilityCatalog;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import velteren.warehouse.client.ClientWarehouseCache;

import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(BuildFacilityCatalog.class)
public abstract class BuildFacilityCatalogClientMixin {

    @ModifyReturnValue(method = "countOwned", at = @At("RETURN"))
    private static int dwh$addClientWarehouseCount(int original,
            @Nullable class_1657 player, @Nullable BuildFacilityCatalog.MaterialLine line) {
        // The null checks come before any dereference, and the world-side check stops server calls
        // from being altered.
        if (player == null || !player.method_37908().method_8608() || line == null) {
            return original;
        }
        return ClientWarehouseCache.addTo(original, resolveKey(line));
    }

    @Nullable
    private static String resolveKey(BuildFacilityCatalog.MaterialLine line) {
        // The metal currency item is keyed by the same fixed string that
        // UpgradeMaterialChipsClientMixin uses, not by its display name, so both hooks look up one
        // cache entry.
        if ("velteren".equals(line.itemId().method_12836())
                && "metal_currency".equals(line.itemId().method_12832())) {
            return "金属货币";
        }
        // A fallback name wins over the registry lookup only when it is non-blank; a name of only
        // spaces falls through.
        if (line.fallbackName() != null && !line.fallbackName().isBlank()) {
            return line.fallbackName();
        }
        // Otherwise the item is looked up by id. A null result or class_1802.field_8162 yields a
        // null key, which is still handed to addTo.
        class_1792 item = class_7923.field_41178.method_10223(line.itemId());
        return (item == null || item == class_1802.field_8162) ? null
                : item.method_7848().getString();
    }
}
