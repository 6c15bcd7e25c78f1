/*
 * Routes build-facility item consumption through Hooks.consume under the BUILDING feature,
 * matching only non-currency stacks of the given item. Invalid arguments go straight to the
 * original. Otherwise the inventory share is counted first, and the boolean result comes from
 * whichever consume callback ran last, or false on a warehouse shortfall.
 */
package velteren.warehouse.mixin;

import com.example.BuildFacilityPlacement;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import velteren.warehouse.Hooks;
import velteren.warehouse.Matcher;
import velteren.warehouse.WarehouseConfig;

import net.minecraft.class_1792;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(BuildFacilityPlacement.class)
public abstract class BuildFacilityPlacementMixin {

    @WrapMethod(method = "consumeItem")
    private static boolean dwh$consumeItem(class_3222 player,
                                           class_1792 item,
                                           int amount,
                                           Operation<Boolean> original) {
        if (player == null || item == null || amount <= 0) {
            return original.call(player, item, amount);
        }
        int inventory = Hooks.countNonCurrencyInventory(player, item);
        // A one-element array lets the lambdas record the outcome, since a lambda cannot assign a
        // local; if neither callback runs, false is returned.
        boolean[] consumed = {false};
        try {
            Hooks.consume(player, WarehouseConfig.Feature.BUILDING, Matcher.nonCurrencyItem(item),
                    amount, inventory,
                    n -> consumed[0] = original.call(player, item, n),
                    n -> consumed[0] = true);
        } catch (Hooks.WarehouseShortfallException e) {
            return false;
        }
        return consumed[0];
    }
}
