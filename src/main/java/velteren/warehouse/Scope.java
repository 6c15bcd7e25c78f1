package velteren.warehouse;

import java.util.function.Supplier;

/**
 * 背包单独计数范围：范围内 {@link Hooks} 只计背包、只扣背包，不动仓库。
 *
 * <p>范围按线程计，可嵌套；主体抛出异常时同样退出。
 */
public final class Scope {
    private Scope() {}

    /** Nesting depth on the current thread; the scope is bypassed while it is above 0. */
    private static final ThreadLocal<int[]> DEPTH = ThreadLocal.withInitial(() -> new int[1]);

    /** 当前线程是否处在范围内。 */
    public static boolean bypassed() {
        return DEPTH.get()[0] > 0;
    }

    /** 在范围内执行并返回其结果。 */
    public static <T> T call(Supplier<T> body) {
        int[] depth = DEPTH.get();
        depth[0]++;
        try {
            return body.get();
        } finally {
            depth[0]--;
        }
    }

    /** 在范围内执行。 */
    public static void run(Runnable body) {
        call(() -> {
            body.run();
            return null;
        });
    }
}
