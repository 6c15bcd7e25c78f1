/*
 * Links the cooking station's ingredient count and consume, which look items up by display name,
 * to Hooks with a matcher from CookingStationSupport. A null or blank name, and for consume also a
 * null player or a non-positive amount, bypasses the wrapper entirely.
 */
package velteren.warehouse.mixin;

import com.example.shelter.craft.CookingStationIngredients;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import velteren.warehouse.CookingStationSupport;
import velteren.warehouse.Hooks;
import velteren.warehouse.Scope;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(CookingStationIngredients.class)
public abstract class CookingStationIngredientsMixin {

    @WrapMethod(method = "count")
    private static int dwh$count(class_3222 player,
                                 String displayName,
                                 Operation<Integer> original) {
        if (player == null || displayName == null || displayName.isBlank()) {
            return original.call(player, displayName);
        }
        // The original count is evaluated first and passed to Hooks.count as the base figure.
        return Hooks.count(player, CookingStationSupport.matcher(displayName),
                original.call(player, displayName));
    }

    @WrapMethod(method = "consume")
    private static void dwh$consume(class_3222 player,
                                    String displayName,
                                    int amount,
                                    Operation<Void> original) {
        if (player == null || amount <= 0 || displayName == null || displayName.isBlank()) {
            original.call(player, displayName, amount);
            return;
        }
        // CookingStationIngredients.count re-enters dwh$count above, so it runs inside Scope.call;
        // its result is what Hooks.consume receives as the inventory figure.
        int inventory = Scope.call(() -> CookingStationIngredients.count(player, displayName));
        // Only the callback that forwards to the original is supplied, and no catch surrounds this
        // call, so any exception from Hooks.consume reaches the caller.
        Hooks.consume(player, CookingStationSupport.matcher(displayName), amount, inventory,
                n -> original.call(player, displayName, n), null);
    }
}
