/*
 * Wraps ExampleMod's player-inventory helpers so that counts and consumes of named items, metal
 * currency, several food kinds, fake roses and boss drops also go through Hooks. Each count
 * wrapper runs the original first and hands its figure to Hooks.count. Each consume wrapper first
 * measures the inventory share by calling the matching count through ExampleModInvoker inside
 * Scope.call. It then passes the amount to Hooks.consume with a callback that forwards an amount n
 * to the original. Currency uses the CURRENCY feature, the other kinds use overloads without a
 * feature, and the starter-consumables routine runs wholly inside Scope.run.
 */
package velteren.warehouse.mixin;

import com.example.ExampleMod;
import com.example.careerpath.CareerPathCraftMaster;
import com.llamalad7.mixinextras.injector.wrapmethod.WrapMethod;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;

import velteren.warehouse.Hooks;
import velteren.warehouse.Matcher;
import velteren.warehouse.Matchers;
import velteren.warehouse.Scope;
import velteren.warehouse.WarehouseConfig;

import net.minecraft.class_1792;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(ExampleMod.class)
public abstract class ExampleModMixin {

    @WrapMethod(method = "countPlayerNamedItem")
    private static int dwh$countNamed(class_3222 player, class_1792 item, String displayName,
                                      Operation<Integer> original) {
        // Matcher.named pairs the item with its display name, and the original count is passed as
        // the base.
        return Hooks.count(player, Matcher.named(item, displayName),
                original.call(player, item, displayName));
    }

    @WrapMethod(method = "consumePlayerNamedItem")
    private static void dwh$consumeNamed(class_3222 player, class_1792 item, String displayName,
                                         int amount, Operation<Void> original) {
        // The invoker call re-enters dwh$countNamed above, so Hooks.count runs again here; the
        // call sits inside Scope.call, and its result is taken as the inventory share.
        int inventory = Scope.call(() -> ExampleModInvoker.dwh$countNamed(player, item, displayName));
        // Amounts passed to the first callback go to the original method, while amounts passed to
        // the second callback are only reported to CareerPathCraftMaster.recordNamed and do not
        // reach the original.
        Hooks.consume(player, Matcher.named(item, displayName), amount, inventory,
                n -> original.call(player, item, displayName, n),
                n -> CareerPathCraftMaster.recordNamed(item, displayName, n));
    }

    @WrapMethod(method = "countPlayerMetalCurrency")
    private static int dwh$countCurrency(class_3222 player, Operation<Integer> original) {
        // Currency is counted under the CURRENCY feature, unlike the item kinds below.
        return Hooks.count(player, WarehouseConfig.Feature.CURRENCY, Matcher.currency(),
                original.call(player));
    }

    @WrapMethod(method = "consumePlayerMetalCurrency")
    private static void dwh$consumeCurrency(class_3222 player, int amount,
                                            Operation<Void> original) {
        int inventory = Scope.call(() -> ExampleModInvoker.dwh$countCurrency(player));
        // No second callback is given and no shortfall is caught, so any exception from
        // Hooks.consume reaches the caller of consumePlayerMetalCurrency.
        Hooks.consume(player, WarehouseConfig.Feature.CURRENCY, Matcher.currency(),
                amount, inventory, n -> original.call(player, n), null);
    }

    @WrapMethod(method = "countPlayerPotatoAny")
    private static int dwh$countPotato(class_3222 player, Operation<Integer> original) {
        // The same count pattern repeats for each fixed item kind below: the original runs first,
        // and its figure goes to Hooks.count together with the kind's Matchers constant.
        return Hooks.count(player, Matchers.POTATO, original.call(player));
    }

    @WrapMethod(method = "consumePlayerPotatoAny")
    private static void dwh$consumePotato(class_3222 player, int amount,
                                          Operation<Void> original) {
        // The same consume pattern repeats for the kinds below: the inventory share comes from the
        // wrapped count invoked inside Scope.call, and only the callback that forwards to the
        // original is supplied.
        Hooks.consume(player, Matchers.POTATO, amount,
                Scope.call(() -> ExampleModInvoker.dwh$countPotato(player)),
                n -> original.call(player, n), null);
    }

    @WrapMethod(method = "countPlayerMuttonAny")
    private static int dwh$countMutton(class_3222 player, Operation<Integer> original) {
        return Hooks.count(player, Matchers.MUTTON, original.call(player));
    }

    @WrapMethod(method = "consumePlayerMuttonAny")
    private static void dwh$consumeMutton(class_3222 player, int amount,
                                          Operation<Void> original) {
        Hooks.consume(player, Matchers.MUTTON, amount,
                Scope.call(() -> ExampleModInvoker.dwh$countMutton(player)),
                n -> original.call(player, n), null);
    }

    @WrapMethod(method = "countPlayerSalmonAny")
    private static int dwh$countSalmon(class_3222 player, Operation<Integer> original) {
        return Hooks.count(player, Matchers.SALMON, original.call(player));
    }

    @WrapMethod(method = "consumePlayerSalmonAny")
    private static void dwh$consumeSalmon(class_3222 player, int amount,
                                          Operation<Void> original) {
        Hooks.consume(player, Matchers.SALMON, amount,
                Scope.call(() -> ExampleModInvoker.dwh$countSalmon(player)),
                n -> original.call(player, n), null);
    }

    @WrapMethod(method = "countPlayerSweetBerriesAny")
    private static int dwh$countSweetBerries(class_3222 player, Operation<Integer> original) {
        return Hooks.count(player, Matchers.SWEET_BERRIES, original.call(player));
    }

    @WrapMethod(method = "consumePlayerSweetBerriesAny")
    private static void dwh$consumeSweetBerries(class_3222 player, int amount,
                                                Operation<Void> original) {
        Hooks.consume(player, Matchers.SWEET_BERRIES, amount,
                Scope.call(() -> ExampleModInvoker.dwh$countSweetBerries(player)),
                n -> original.call(player, n), null);
    }

    @WrapMethod(method = "countPlayerRotWormMeatAny")
    private static int dwh$countRotWormMeat(class_3222 player, Operation<Integer> original) {
        return Hooks.count(player, Matchers.ROT_WORM_MEAT, original.call(player));
    }

    @WrapMethod(method = "consumePlayerRotWormMeatAny")
    private static void dwh$consumeRotWormMeat(class_3222 player, int amount,
                                               Operation<Void> original) {
        Hooks.consume(player, Matchers.ROT_WORM_MEAT, amount,
                Scope.call(() -> ExampleModInvoker.dwh$countRotWormMeat(player)),
                n -> original.call(player, n), null);
    }

    @WrapMethod(method = "countPlayerShelterFakeRoses")
    private static int dwh$countFakeRoses(class_3222 player, Operation<Integer> original) {
        return Hooks.count(player, Matchers.FAKE_ROSE, original.call(player));
    }

    @WrapMethod(method = "consumePlayerShelterFakeRoses")
    private static void dwh$consumeFakeRoses(class_3222 player, int amount,
                                             Operation<Void> original) {
        Hooks.consume(player, Matchers.FAKE_ROSE, amount,
                Scope.call(() -> ExampleModInvoker.dwh$countFakeRoses(player)),
                n -> original.call(player, n), null);
    }

    @WrapMethod(method = "countPlayerBossExclusiveDrop")
    private static int dwh$countBossDrop(class_3222 player, Operation<Integer> original) {
        return Hooks.count(player, Matchers.BOSS_DROP, original.call(player));
    }

    @WrapMethod(method = "consumeOneBossExclusiveDrop")
    private static boolean dwh$consumeOneBossDrop(class_3222 player, Operation<Boolean> original) {
        // The array keeps the outcome of the last callback to run. A first-callback call yields
        // the original's result, a second-callback call yields true, and a
        // WarehouseShortfallException yields false.
        boolean[] consumed = {false};
        try {
            // The amount is fixed at 1 because the target takes no amount parameter.
            Hooks.consume(player, Matchers.BOSS_DROP, 1,
                    Scope.call(() -> ExampleModInvoker.dwh$countBossDrop(player)),
                    n -> consumed[0] = original.call(player), n -> consumed[0] = true);
        } catch (Hooks.WarehouseShortfallException e) {
            return false;
        }
        return consumed[0];
    }

    @WrapMethod(method = "ensureCareerStarterConsumables")
    private static void dwh$starterKitIgnoresWarehouse(class_3222 player,
                                                       Operation<Void> original) {
        // Scope.run surrounds the whole original, so every count or consume it makes through the
        // wrapped helpers runs inside the same Scope wrapper used for the inventory counts above.
        Scope.run(() -> original.call(player));
    }
}
