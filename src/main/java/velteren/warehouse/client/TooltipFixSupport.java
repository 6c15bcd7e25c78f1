package velteren.warehouse.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_5684;

/**
 * Tooltip 组件列表的兜底处理：不可变列表在被追加时会抛 {@link UnsupportedOperationException}.
 */
public final class TooltipFixSupport {
    private TooltipFixSupport() {}

    /**
     * 在 {@link ClientAddonConfig#tooltipShiftCrashFix} 开启时，把非 {@link ArrayList} 的列表拷贝为可变列表；
     * 其他情形（含 null）原样返回.
     */
    public static List<class_5684> ensureMutableReturn(List<class_5684> result) {
        if (!ClientAddonConfig.get().tooltipShiftCrashFix) return result;
        // The check is by class, so ArrayList and its subclasses pass through while other list
        // types are copied. The caller must use the returned list.
        if (result == null || result instanceof ArrayList) return result;
        return new ArrayList<>(result);
    }
}
