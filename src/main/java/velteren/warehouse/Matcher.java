/*
 * Describes a warehouse item filter as three parts that Warehouse.list uses together: an optional
 * item hint that skips resources cheaply, a test run on a one-item stack, and text used for logs.
 * The static factories build anonymous implementations. The of factory wraps any predicate, while
 * named, currency and nonCurrencyItem leave the decision to ExampleMod checks.
 */
package velteren.warehouse;

import com.example.ExampleMod;
import com.example.TradeSteelMaterial;

import java.util.function.Predicate;

import net.minecraft.class_1792;
import net.minecraft.class_1799;

import org.jetbrains.annotations.Nullable;

/** 仓库物品匹配条件。 */
public interface Matcher {
    /**
     * 物品层过滤提示：非 null 时集合收集只考虑该 item，节省逐项构造 ItemStack 的开销。
     * 谓词仍会对命中项二次确认（item 类型不足以区分命名物品时靠 test 兜底）。
     */
    @Nullable
    class_1792 itemHint();

    /**
     * Warehouse.list calls this with a stack of count 1 built from the resource, so stack size
     * carries no information here.
     */
    boolean test(class_1799 stack);

    String describe();

    /** 基础工厂：任意描述、物品提示与谓词。 */
    static Matcher of(String describe, @Nullable class_1792 itemHint, Predicate<class_1799> test) {
        return new Matcher() {
            @Override
            public class_1792 itemHint() {
                return itemHint;
            }

            @Override
            public boolean test(class_1799 stack) {
                return test.test(stack);
            }

            @Override
            public String describe() {
                return describe;
            }
        };
    }

    /** 按物品类型匹配。 */
    static Matcher ofItem(class_1792 item) {
        // The description comes from item.toString(). Because the hint is the item itself, list
        // skips every other item before running the test.
        return of(item.toString(), item, stack -> stack.method_31574(item));
    }

    /**
     * 命名匹配：物品类型 + 模组的命名物品判定。
     *
     * <p>名称为「钢」且物品属于钢材时 itemHint 为 null，交给 test 逐项判定。
     */
    static Matcher named(class_1792 item, String displayName) {
        // Example: named(item, "钢") for a steel item gives a null hint, so list tests every item
        // resource. named(x, "腐虫肉") keeps x as the hint.
        class_1792 hint = "钢".equals(displayName)
                && TradeSteelMaterial.isSteelItem(item) ? null : item;
        return new Matcher() {
            @Override
            public class_1792 itemHint() {
                return hint;
            }

            @Override
            public boolean test(class_1799 stack) {
                return ExampleMod.matchesNamedItem(stack, item, displayName);
            }

            @Override
            public String describe() {
                return item + "「" + displayName + "」";
            }
        };
    }

    /** 名称为 null 或空白时按物品类型匹配，否则按命名匹配。 */
    static Matcher ofNullableNamed(class_1792 item, @Nullable String variantKey) {
        // A key made only of spaces counts as blank and gives a plain item-type match.
        if (variantKey == null || variantKey.isBlank()) {
            return ofItem(item);
        }
        return named(item, variantKey);
    }

    /** 按物品类型匹配，但排除金属货币。 */
    static Matcher nonCurrencyItem(class_1792 item) {
        // The hint still narrows the walk to this item. Stacks of it that ExampleMod reports as
        // metal currency are rejected.
        return of(item + "（非货币）", item,
                stack -> stack.method_31574(item) && !ExampleMod.isMetalCurrencyItem(stack));
    }

    /** 金属货币：由模组的金属货币判定决定。 */
    static Matcher currency() {
        return new Matcher() {
            @Override
            public class_1792 itemHint() {
                return null; // 跨多物品，靠 test 兜底
            }

            @Override
            public boolean test(class_1799 stack) {
                return ExampleMod.isMetalCurrencyItem(stack);
            }

            @Override
            public String describe() {
                return "金属货币";
            }
        };
    }
}
