/*
 * Makes NamedMaterialAccess's named-item count and consume draw on Hooks through a Matcher.named
 * for the item and display name. A null player, item or name or a blank name skips the wrapper,
 * and so does a non-positive amount for consume. Consume returns the original's result, true when
 * the second callback runs, or false on a warehouse shortfall.
 */
package velteren.warehouse.mixin;

import com.example.NamedMaterialAccess;
import com.example.careerpath.CareerPathCraftMaster;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import velteren.warehouse.Hooks;
import velteren.warehouse.Matcher;
import velteren.warehouse.Scope;

import net.minecraft.class_1792;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(NamedMaterialAccess.class)
public abstract class NamedMaterialAccessMixin {

    @WrapMethod(method = "count")
    private static int dwh$count(class_3222 player, class_1792 item, String displayName,
                                 Operation<Integer> original) {
        if (player == null || item == null || displayName == null || displayName.isBlank()) {
            return original.call(player, item, displayName);
        }
        return Hooks.count(player, Matcher.named(item, displayName), original.call(player, item, displayName));
    }

    @WrapMethod(method = "consume")
    private static boolean dwh$consume(class_3222 player, class_1792 item, String displayName,
                                       int amount, Operation<Boolean> original) {
        if (player == null || item == null || displayName == null || displayName.isBlank() || amount <= 0) {
            return original.call(player, item, displayName, amount);
        }
        // NamedMaterialAccess.count re-enters dwh$count, so it is called inside Scope.call, and
        // its result serves as the inventory share.
        int inventory = Scope.call(() -> NamedMaterialAccess.count(player, item, displayName));
        boolean[] consumed = {false};
        try {
            // Unlike the other wrappers, the forwarded original consume here also runs inside
            // Scope.call.
            Hooks.consume(player, Matcher.named(item, displayName), amount, inventory,
                    n -> consumed[0] = Scope.call(() -> original.call(player, item, displayName, n)),
                    n -> {
                        // Amounts settled through this callback are reported to
                        // CareerPathCraftMaster.recordNamed before success is set.
                        CareerPathCraftMaster.recordNamed(item, displayName, n);
                        consumed[0] = true;
                    });
        } catch (Hooks.WarehouseShortfallException e) {
            return false;
        }
        return consumed[0];
    }
}
