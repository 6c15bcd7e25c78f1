/*
 * Holds shared Matcher instances, built once when the class loads, and turns facility material
 * lines into matchers. POTATO through SWEET_BERRIES match by item type, and ROT_WORM_MEAT is a
 * named match. FAKE_ROSE, BOSS_DROP and FOG_SAC carry no hint, so Warehouse.list runs their test
 * against every item resource.
 */
package velteren.warehouse;

import com.example.BuildFacilityCatalog;
import com.example.FogTitanLoot;

import velteren.warehouse.mixin.ExampleModInvoker;

import net.minecraft.class_1792;
import net.minecraft.class_1802;
import net.minecraft.class_7923;

import org.jetbrains.annotations.Nullable;

/** 常用的仓库物品匹配条件。 */
public final class Matchers {
    private Matchers() {}

    public static final Matcher POTATO = Matcher.ofItem(class_1802.field_8567);
    public static final Matcher MUTTON = Matcher.ofItem(class_1802.field_8748);
    public static final Matcher SALMON = Matcher.ofItem(class_1802.field_8209);
    public static final Matcher SWEET_BERRIES = Matcher.ofItem(class_1802.field_16998);
    public static final Matcher ROT_WORM_MEAT = Matcher.named(class_1802.field_8429, "腐虫肉");
    public static final Matcher FAKE_ROSE = Matcher.of("假玫瑰", null, stack -> ExampleModInvoker.dwh$isFakeRose(stack));
    public static final Matcher BOSS_DROP = Matcher.of("BOSS独有掉落物", null, stack -> ExampleModInvoker.dwh$isBossDrop(stack));
    public static final Matcher FOG_SAC = Matcher.of("迷雾囊", null, FogTitanLoot::isFogSac);

    /**
     * 设施材料行 → Matcher：velteren:metal_currency 行匹配金属货币；其余按注册表解析物品，
     * 有备用名称时按命名匹配，否则按非货币物品匹配；行为 null 或物品无法解析时返回 null。
     */
    @Nullable
    public static Matcher forFacilityLine(@Nullable BuildFacilityCatalog.MaterialLine line) {
        if (line == null) {
            return null;
        }
        // The velteren:metal_currency id is recognised before any registry lookup and gives the
        // hintless currency matcher.
        if ("velteren".equals(line.itemId().method_12836())
                && "metal_currency".equals(line.itemId().method_12832())) {
            return Matcher.currency();
        }
        class_1792 item = class_7923.field_41178.method_10223(line.itemId());
        // A registry result of null or class_1802.field_8162 counts as unresolved and gives null,
        // so callers must handle a missing matcher.
        if (item == null || item == class_1802.field_8162) {
            return null;
        }
        String fallback = line.fallbackName();
        // Example: a line with fallback "钢" gives Matcher.named. A line without a fallback gives
        // nonCurrencyItem, so stacks ExampleMod treats as metal currency are not counted.
        return fallback == null || fallback.isBlank()
                ? Matcher.nonCurrencyItem(item) : Matcher.named(item, fallback);
    }
}
