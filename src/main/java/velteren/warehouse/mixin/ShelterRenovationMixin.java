/*
 * Adds Hooks to ShelterRenovation's named count and consume under the BUILDING feature. A null
 * player or item, a non-positive consume amount, or a display name equal to the literal in the
 * guards goes straight to the original. The guards do not reject a null display name; such a name
 * is passed on to Matcher.ofNullableNamed.
 */
package velteren.warehouse.mixin;

import com.example.ShelterRenovation;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import velteren.warehouse.Hooks;
import velteren.warehouse.Matcher;
import velteren.warehouse.Scope;
import velteren.warehouse.WarehouseConfig;

import net.minecraft.class_1792;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ShelterRenovation.class)
public abstract class ShelterRenovationMixin {

    @WrapMethod(method = "countNamed")
    private static int dwh$countNamed(class_3222 player, class_1792 item, String displayName,
                                      Operation<Integer> original) {
        // The literal is the receiver of equals, so a null displayName gives false rather than
        // throwing.
        if (player == null || item == null || "金属货币".equals(displayName)) {
            return original.call(player, item, displayName);
        }
        return Hooks.count(player, WarehouseConfig.Feature.BUILDING,
                Matcher.ofNullableNamed(item, displayName), original.call(player, item, displayName));
    }

    @WrapMethod(method = "consumeNamed")
    private static void dwh$consumeNamed(class_3222 player, class_1792 item, String displayName,
                                         int amount, Operation<Void> original) {
        if (player == null || item == null || amount <= 0 || "金属货币".equals(displayName)) {
            original.call(player, item, displayName, amount);
            return;
        }
        // The invoker re-enters dwh$countNamed above; Scope.call wraps it, and its result is the
        // inventory share passed to Hooks.consume.
        int inventory = Scope.call(() -> ShelterRenovationInvoker.dwh$countNamed(player, item, displayName));
        Hooks.consume(player, WarehouseConfig.Feature.BUILDING,
                Matcher.ofNullableNamed(item, displayName), amount, inventory,
                n -> original.call(player, item, displayName, n), null);
    }
}
