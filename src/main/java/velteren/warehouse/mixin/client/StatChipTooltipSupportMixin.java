/*
 * Passes the list returned by StatChipTooltipSupport.tryBuildComponents through
 * TooltipFixSupport.ensureMutableReturn and returns the helper's result in its place, the same way
 * the attachment tooltip hook does.
 */
package velteren.warehouse.mixin.client;

import com.example.client.tip.StatChipTooltipSupport;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import velteren.warehouse.client.TooltipFixSupport;

import java.util.List;

import net.minecraft.class_5684;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(StatChipTooltipSupport.class)
public abstract class StatChipTooltipSupportMixin {

    /**
     * A RETURN target covers every exit of tryBuildComponents, not just the last one.
     */
    @ModifyReturnValue(method = "tryBuildComponents", at = @At("RETURN"))
    private static List<class_5684> dwh$ensureMutableStatChipList(List<class_5684> original) {
        return TooltipFixSupport.ensureMutableReturn(original);
    }
}
