package velteren.warehouse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 多堆叠分配器——按归并后的顺序逐堆抽取，直至累计达到需求总量。
 *
 * <p>流程：先以 {@code execute=false} 探测每堆可取量并构造计划，全部探测凑足才真正抽取；
 * 真抽时任一堆实际量与计划不符即把已抽部分回插（{@link Store#insert}），并报告插不回的数量。
 *
 * <p>{@code K} 为堆叠键，计数用 {@code long}；需要 {@code int} 的调用方用 {@link #clampInt} 转换。
 */
public final class Allocator {
    private Allocator() {}

    /** 某个堆叠键可贡献的量。 */
    public record Held<K>(K key, long amount) {}

    /** 存储抽象：抽取与回插都作用于真实容器。 */
    public interface Store<K> {
        /**
         * 自存储抽取 {@code amount} 个 {@code key}。{@code execute=false} 时只探测可取量、不移除物品；
         * {@code execute=true} 时真正抽取。返回实际（或可）取到的数量。
         */
        long extract(K key, long amount, boolean execute);

        /** 向存储插入一定量，返回实际插入的数量。 */
        long insert(K key, long amount);
    }

    public enum Status {
        /** 已凑足总量 {@code need}，真抽实际数量与计划一致。 */
        OK,
        /** 可抽总量不足 {@code need}，未动任何物品。 */
        INSUFFICIENT,
        /** 真抽时实际量与计划量不符——已回滚。 */
        INCONSISTENT
    }

    /** 分配结果——若 {@link #ok} 为 true，{@code taken} 为实际抽到的键与数量。 */
    public record Result<K>(Status status, List<Held<K>> taken, long unrecoverable) {
        public boolean ok() { return status == Status.OK; }
    }

    /** 各项正数量之和（饱和加法），非正数量跳过。 */
    public static <K> long total(List<Held<K>> held) {
        long sum = 0L;
        for (Held<K> h : held) {
            if (h.amount() <= 0L) continue;
            sum = saturatingAdd(sum, h.amount());
        }
        return sum;
    }

    /** 饱和加法：溢出时 clamp 到 {@link Long#MAX_VALUE}。 */
    public static long saturatingAdd(long a, long b) {
        long r = a + b;
        // Overflow happened exactly when r's sign differs from both a's and b's. For example,
        // MAX_VALUE + 1 wraps to a negative number and returns MAX_VALUE.
        return ((a ^ r) & (b ^ r)) < 0 ? Long.MAX_VALUE : r;
    }

    /** 将 long 计数 clamp 为 int。负值 clamp 为 0。 */
    public static int clampInt(long value) {
        if (value <= 0) return 0;
        return value > Integer.MAX_VALUE ? Integer.MAX_VALUE : (int) value;
    }

    /** 列表内同键归并：跳过非正数量，保留首次出现顺序。 */
    private static <K> Map<K, Long> merge(List<Held<K>> held) {
        // LinkedHashMap keeps the order in which keys first appear, so extraction follows the
        // caller's order. For example, [(a,3),(b,2),(a,4)] becomes a=7, b=2.
        Map<K, Long> merged = new LinkedHashMap<>();
        for (Held<K> h : held) {
            if (h.amount() > 0) merged.merge(h.key(), h.amount(), Allocator::saturatingAdd);
        }
        return merged;
    }

    /**
     * 从 {@code store} 中按 {@code held} 抽取共 {@code need} 个。先探测构造计划，凑不足返回
     * {@link Status#INSUFFICIENT}；再按计划真抽，任一堆不符即回插并返回 {@link Status#INCONSISTENT}。
     */
    public static <K> Result<K> take(Store<K> store, List<Held<K>> held, long need) {
        // A non-positive need succeeds at once with nothing taken, and the store is never touched.
        if (need <= 0) return new Result<>(Status.OK, List.of(), 0L);

        // 第一阶段：逐堆探测，构建"堆 → 可取量"计划。总量不足即 INSUFFICIENT。
        List<Held<K>> plan = new ArrayList<>();
        long left = need;
        for (var e : merge(held).entrySet()) {
            if (left <= 0) break;
            long want = Math.min(left, e.getValue());
            // The probe result is clamped to [0, want], so a store reporting a negative amount or
            // more than was asked cannot inflate the plan. With need 10 and a=7, b=5, the plan is
            // a=7, b=3.
            long can = Math.min(want, Math.max(0L, store.extract(e.getKey(), want, /*execute*/false)));
            if (can <= 0) continue;
            plan.add(new Held<>(e.getKey(), can));
            left -= can;
        }
        // Only probes have run so far, so nothing needs rolling back.
        if (left > 0) return new Result<>(Status.INSUFFICIENT, List.of(), 0L);

        // 第二阶段：按计划实际抽取，守住"实际 == 计划"不变式。失败即回滚已抽。
        List<Held<K>> done = new ArrayList<>();
        for (Held<K> step : plan) {
            long got = store.extract(step.key(), step.amount(), /*execute*/true);
            // A partial amount is still recorded so that the rollback below reinserts it.
            if (got > 0) done.add(new Held<>(step.key(), got));
            if (got != step.amount()) {
                // 回滚已抽量：逐堆回插，插不回的部分计入不可恢复量
                long lost = 0L;
                for (Held<K> d : done) {
                    long back = store.insert(d.key(), d.amount());
                    // Whatever insert does not take back is counted as lost, floored at 0. Putting
                    // back 5 of 7 adds 2.
                    lost = saturatingAdd(lost, Math.max(0L, d.amount() - Math.max(0L, back)));
                }
                return new Result<>(Status.INCONSISTENT, List.of(), lost);
            }
        }
        return new Result<>(Status.OK, done, 0L);
    }
}
