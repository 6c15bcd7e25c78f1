/*
 * Gives static access to ShelterRenovation.countNamed; because ShelterRenovationMixin wraps that
 * target, calls made through this invoker also pass through the wrapper.
 */
package velteren.warehouse.mixin;

import com.example.ShelterRenovation;

import net.minecraft.class_1792;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ShelterRenovation.class)
public interface ShelterRenovationInvoker {

    @Invoker("countNamed")
    static int dwh$countNamed(class_3222 player, class_1792 item, String displayName) {
        throw new AssertionError();
    }
}
