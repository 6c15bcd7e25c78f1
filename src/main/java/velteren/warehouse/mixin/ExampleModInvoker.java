/*
 * Gives static call access to ExampleMod's player-item helpers: counts and consumes by named item,
 * metal currency and several fixed item kinds, two stack tests, a trader purchase, the
 * starter-consumables routine and currency creation. ExampleModMixin wraps several of the same
 * targets, so calling those count invokers runs through its wrappers. Each AssertionError body is
 * replaced by Mixin when the interface is applied.
 */
package velteren.warehouse.mixin;

import com.example.ExampleMod;
import com.example.TraderCatalog;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(ExampleMod.class)
public interface ExampleModInvoker {

    /**
     * Targets countPlayerNamedItem, which ExampleModMixin.dwh$countNamed wraps, so a call here
     * goes through that wrapper; ExampleModMixin makes this call inside Scope.call.
     */
    @Invoker("countPlayerNamedItem")
    static int dwh$countNamed(class_3222 player, class_1792 item, String displayName) {
        throw new AssertionError();
    }
    @Invoker("consumePlayerNamedItem")
    static void dwh$consumeNamed(class_3222 player, class_1792 item, String displayName, int amount) {
        throw new AssertionError();
    }
    @Invoker("countPlayerMetalCurrency") static int dwh$countCurrency(class_3222 player) {
        throw new AssertionError();
    }
    @Invoker("consumePlayerMetalCurrency") static void dwh$consumeCurrency(class_3222 player, int amount) {
        throw new AssertionError();
    }
    @Invoker("countPlayerPotatoAny") static int dwh$countPotato(class_3222 player) {
        throw new AssertionError();
    }
    @Invoker("countPlayerMuttonAny") static int dwh$countMutton(class_3222 player) {
        throw new AssertionError();
    }
    @Invoker("countPlayerSalmonAny") static int dwh$countSalmon(class_3222 player) {
        throw new AssertionError();
    }
    @Invoker("countPlayerSweetBerriesAny") static int dwh$countSweetBerries(class_3222 player) {
        throw new AssertionError();
    }
    @Invoker("countPlayerRotWormMeatAny") static int dwh$countRotWormMeat(class_3222 player) {
        throw new AssertionError();
    }
    @Invoker("countPlayerShelterFakeRoses") static int dwh$countFakeRoses(class_3222 player) {
        throw new AssertionError();
    }
    @Invoker("countPlayerBossExclusiveDrop") static int dwh$countBossDrop(class_3222 player) {
        throw new AssertionError();
    }
    /**
     * The two stack tests take a class_1799 rather than a player and return the target's yes/no
     * result directly.
     */
    @Invoker("isShelterFakeRoseItem") static boolean dwh$isFakeRose(class_1799 stack) {
        throw new AssertionError();
    }
    @Invoker("isBossExclusiveDropItem") static boolean dwh$isBossDrop(class_1799 stack) {
        throw new AssertionError();
    }
    @Invoker("tryPurchaseTraderEntry")
    static String dwh$tryPurchase(class_3222 player, TraderCatalog.Entry entry, int quantity) {
        throw new AssertionError();
    }
    /**
     * ensureCareerStarterConsumables is also wrapped in ExampleModMixin, whose wrapper runs the
     * original inside Scope.run, so invoking it here passes through that wrapper.
     */
    @Invoker("ensureCareerStarterConsumables")
    static void dwh$ensureStarterConsumables(class_3222 player) {
        throw new AssertionError();
    }
    @Invoker("createMetalCurrency") static class_1799 dwh$createCurrency(int n) {
        throw new AssertionError();
    }
}
