/*
 * Replaces the list returned by AttachmentCompatibleGunsTooltipSupport.tryBuildComponents with
 * whatever TooltipFixSupport.ensureMutableReturn gives back for it, so callers of the tooltip
 * builder receive the helper's result instead.
 */
package velteren.warehouse.mixin.client;

import com.example.client.tip.AttachmentCompatibleGunsTooltipSupport;
import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import velteren.warehouse.client.TooltipFixSupport;

import java.util.List;

import net.minecraft.class_5684;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

@Mixin(AttachmentCompatibleGunsTooltipSupport.class)
public abstract class AttachmentCompatibleGunsTooltipSupportMixin {

    /**
     * Targeting RETURN hooks every return point of tryBuildComponents, so each exit path's list
     * goes through the helper.
     */
    @ModifyReturnValue(method = "tryBuildComponents", at = @At("RETURN"))
    private static List<class_5684> dwh$ensureMutableAttachmentList(List<class_5684> original) {
        return TooltipFixSupport.ensureMutableReturn(original);
    }
}
