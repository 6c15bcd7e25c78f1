/*
 * Exposes the static BY_NAME map of CookingStationIngredients through a static accessor.
 */
package velteren.warehouse.mixin;

import com.example.shelter.craft.CookingStationIngredients;

import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(CookingStationIngredients.class)
public interface CookingStationIngredientsAccessor {

    @Accessor("BY_NAME")
    static Map<String, Object> dwh$byName() {
        // Mixin replaces this body when the accessor is applied.
        throw new AssertionError();
    }
}
