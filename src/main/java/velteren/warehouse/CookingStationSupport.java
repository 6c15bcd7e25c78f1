/*
 * Turns cooking-station ingredient bindings, looked up by name in the accessor's byName map, into
 * warehouse Matchers, and lists which binding names a stack satisfies. Both paths end in
 * invokeMatches, so a cached matcher and collectMatchingNames always agree on what matches.
 * Private methods are reached through method handles held in the nested Handles class. Handles
 * resolves them the first time any call touches MATCHES or RESOLVE_BOUND_ITEM.
 */
package velteren.warehouse;

import com.example.TradeSteelMaterial;
import com.example.shelter.craft.CookingStationIngredients;

import velteren.warehouse.mixin.CookingStationIngredientsAccessor;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;

import org.jetbrains.annotations.Nullable;

/**
 * 把 {@link CookingStationIngredients} 的原料绑定转成仓库 {@link Matcher}。
 *
 * <p>其 {@code matches} / {@code resolveBoundItem} 为非公开方法，故用 {@link MethodHandle} 反射调用。
 * 名为「钢」的绑定若解析到钢物品，{@link Matcher#itemHint} 置空。
 */
public final class CookingStationSupport {
    private CookingStationSupport() { }

    /** 空名时使用的匹配器：不匹配任何物品。 */
    private static final Matcher EMPTY_MATCHER =
        Matcher.of("空烹饪原料", class_1802.field_8162, stack -> false);

    /**
     * Keyed by display name and never cleared here, so each cached matcher keeps the binding
     * object it captured when it was first built. computeIfAbsent builds a given name at most
     * once, even when several threads ask for it together.
     */
    private static final ConcurrentHashMap<String, Matcher> MATCHERS = new ConcurrentHashMap<>();

    /** 把一个烹饪原料绑定名转成仓库 {@link Matcher}（结果缓存）；空名返回不匹配任何物品的匹配器。 */
    public static Matcher matcher(@Nullable String displayName) {
        // Null and blank names return before the cache is touched, so a name like "  " never adds
        // a map entry.
        if (displayName == null || displayName.isBlank()) return EMPTY_MATCHER;
        return MATCHERS.computeIfAbsent(displayName, CookingStationSupport::buildMatcher);
    }

    /** 收集 {@code stack} 命中的所有原料绑定名；空堆叠不收集。 */
    public static void collectMatchingNames(class_1799 stack, Collection<String> out) {
        if (stack.method_7960()) return;
        // Every binding is tested, so one stack can add several names. Names are added without
        // checking whether out already holds them.
        for (Map.Entry<String, Object> entry : CookingStationIngredientsAccessor.dwh$byName().entrySet()) {
            if (invokeMatches(stack, entry.getKey(), entry.getValue())) out.add(entry.getKey());
        }
    }

    private static Matcher buildMatcher(String name) {
        // An unknown name gives a null binding, yet a matcher is still built and cached: its hint
        // is null and its test passes null as the binding to matches.
        Object binding = CookingStationIngredientsAccessor.dwh$byName().get(name);
        // 「钢」绑定解析到钢物品时不提供物品提示。
        class_1792 resolved = binding == null ? null : invokeResolveBoundItem(binding);
        // Example: name "钢" resolving to an item that isSteelItem accepts gives hint null. Any
        // other name, or "钢" resolving to a non-steel item, keeps the resolved item as the hint.
        class_1792 hint = (resolved != null && "钢".equals(name)
            && TradeSteelMaterial.isSteelItem(resolved)) ? null : resolved;
        return new Matcher() {
            @Override @Nullable public class_1792 itemHint() { return hint; }

            @Override public boolean test(class_1799 candidate) {
                // Matching re-runs the reflective call on every test rather than comparing against
                // the hint, so a null hint does not narrow which stacks match.
                return invokeMatches(candidate, name, binding);
            }

            @Override public String describe() { return "烹饪原料「" + name + "」"; }
        };
    }

    private static boolean invokeMatches(class_1799 stack, String name, @Nullable Object binding) {
        try {
            return (boolean) Handles.MATCHES.invoke(stack, name, binding);
        } catch (Throwable t) {
            // Catching Throwable also catches the ExceptionInInitializerError raised when Handles
            // first fails to load. Later attempts raise NoClassDefFoundError, which is caught the
            // same way. So callers see IllegalStateException for lookup failures and target
            // failures alike.
            throw new IllegalStateException("Failed to invoke CookingStationIngredients.matches", t);
        }
    }

    private static @Nullable class_1792 invokeResolveBoundItem(Object binding) {
        try {
            return (class_1792) Handles.RESOLVE_BOUND_ITEM.invoke(binding);
        } catch (Throwable t) {
            throw new IllegalStateException("Failed to invoke CookingStationIngredients.resolveBoundItem", t);
        }
    }

    private static final class Handles {
        static final MethodHandle MATCHES;
        static final MethodHandle RESOLVE_BOUND_ITEM;

        static {
            try {
                // Binding is a nested class, loaded by its binary name so getDeclaredMethod can be
                // given the exact parameter types.
                Class<?> bindingClass = Class.forName(CookingStationIngredients.class.getName() + "$Binding");
                MethodHandles.Lookup lookup = MethodHandles.lookup();

                Method matches = CookingStationIngredients.class.getDeclaredMethod(
                    "matches", class_1799.class, String.class, bindingClass);
                // setAccessible is needed before unreflect; otherwise the lookup's access check
                // rejects the non-public method.
                matches.setAccessible(true);
                MATCHES = lookup.unreflect(matches);

                Method resolve = CookingStationIngredients.class.getDeclaredMethod(
                    "resolveBoundItem", bindingClass);
                resolve.setAccessible(true);
                RESOLVE_BOUND_ITEM = lookup.unreflect(resolve);
            } catch (ReflectiveOperationException e) {
                throw new ExceptionInInitializerError(e);
            }
        }
    }
}
