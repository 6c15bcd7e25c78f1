/*
 * Feeds the facility catalog's owned-material count into Hooks.count under the BUILDING feature.
 * The original count always runs first. Its figure is returned as is unless the player is a
 * class_3222 and Matchers.forFacilityLine yields a matcher for the line. In that case the figure
 * is handed to Hooks.count as the base.
 */
package velteren.warehouse.mixin;

import com.example.BuildFacilityCatalog;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import velteren.warehouse.Hooks;
import velteren.warehouse.Matcher;
import velteren.warehouse.Matchers;
import velteren.warehouse.WarehouseConfig;

import net.minecraft.class_1657;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(BuildFacilityCatalog.class)
public abstract class BuildFacilityCatalogMixin {

    @WrapMethod(method = "countOwned")
    private static int dwh$countOwnedServer(class_1657 player,
                                            BuildFacilityCatalog.MaterialLine line,
                                            Operation<Integer> original) {
        int orig = original.call(player, line);
        if (!(player instanceof class_3222 sp)) {
            return orig;
        }
        Matcher matcher = Matchers.forFacilityLine(line);
        // A line without a matcher keeps the plain count from the original.
        if (matcher == null) {
            return orig;
        }
        return Hooks.count(sp, WarehouseConfig.Feature.BUILDING, matcher, orig);
    }
}
