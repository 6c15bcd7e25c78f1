/*
 * Passes fog-sac counting and consumption in FogTitanLoot through Hooks under the CURRENCY feature
 * with the Matchers.FOG_SAC matcher. The count wrapper returns Hooks.count applied to the original
 * figure. The consume wrapper forwards amounts to the original and supplies no second callback.
 */
package velteren.warehouse.mixin;

import com.example.FogTitanLoot;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import velteren.warehouse.Hooks;
import velteren.warehouse.Matchers;
import velteren.warehouse.Scope;
import velteren.warehouse.WarehouseConfig;

import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(FogTitanLoot.class)
public abstract class FogTitanLootMixin {

    @WrapMethod(method = "countFogSacInInventory")
    private static int dwh$countFogSac(class_3222 player, Operation<Integer> original) {
        return Hooks.count(player, WarehouseConfig.Feature.CURRENCY, Matchers.FOG_SAC,
                original.call(player));
    }

    @WrapMethod(method = "consumeFogSacFromInventory")
    private static void dwh$consumeFogSac(class_3222 player, int amount,
                                          Operation<Void> original) {
        // countFogSacInInventory is the target wrapped by dwh$countFogSac, so measuring the
        // inventory share re-enters that wrapper; the call sits inside Scope.call like the other
        // inventory counts.
        Hooks.consume(player, WarehouseConfig.Feature.CURRENCY, Matchers.FOG_SAC, amount,
                Scope.call(() -> FogTitanLoot.countFogSacInInventory(player)),
                n -> original.call(player, n), null);
    }
}
