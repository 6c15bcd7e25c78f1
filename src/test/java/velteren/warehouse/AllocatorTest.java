/*
 * Checks the allocator's take against an in-memory store whose real extracts can fall short of
 * what a probe reported and whose inserts can refuse part of a return. Each test builds a fresh
 * store holding 7 of "a" and 5 of "b", asks for a total across the three entries in HELD, then
 * checks the status, the taken list, the store's amounts and the logged moves.
 */
package velteren.warehouse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class AllocatorTest {
    /** A store over a map; a real take can hand out {@code shortBy} less than a probe promised. */
    static final class MapStore implements Allocator.Store<String> {
        final Map<String, Long> amounts = new LinkedHashMap<>();
        final List<String> moves = new ArrayList<>();
        /**
         * Subtracted from each executed extract, never below zero, so a probe and the real take
         * disagree by this much.
         */
        long shortBy;
        /**
         * Caps what one insert accepts; the default Long.MAX_VALUE accepts everything.
         */
        long takesBackAtMost = Long.MAX_VALUE;

        @Override
        public long extract(String key, long amount, boolean execute) {
            long got = Math.min(amount, amounts.getOrDefault(key, 0L));
            if (execute) {
                got = Math.max(0, got - shortBy);
                amounts.merge(key, -got, Long::sum);
                // Moves are logged as key, sign and amount, such as "a-6" or "a+4", and the tests
                // compare them in order.
                moves.add(key + "-" + got);
            }
            return got;
        }

        @Override
        public long insert(String key, long amount) {
            long back = Math.min(amount, takesBackAtMost);
            amounts.merge(key, back, Long::sum);
            moves.add(key + "+" + back);
            return back;
        }
    }

    private static MapStore store() {
        MapStore store = new MapStore();
        store.amounts.put("a", 7L);
        store.amounts.put("b", 5L);
        return store;
    }

    /**
     * Two entries share key "a" (3 + 4 = 7), so a take sees 7 of "a" and 5 of "b", 12 in all.
     */
    private static final List<Allocator.Held<String>> HELD = List.of(
            new Allocator.Held<>("a", 3), new Allocator.Held<>("b", 5), new Allocator.Held<>("a", 4));

    @Test
    void takesOverSeveralStacksInFirstSeenOrder() {
        MapStore store = store();
        Allocator.Result<String> result = Allocator.take(store, HELD, 10);
        assertEquals(Allocator.Status.OK, result.status());
        // Asking 10 yields all 7 of "a" as one merged entry, then 3 of "b", leaving "b" at 2.
        assertEquals(List.of(new Allocator.Held<>("a", 7), new Allocator.Held<>("b", 3)), result.taken());
        assertEquals(Map.of("a", 0L, "b", 2L), store.amounts);
    }

    @Test
    void insufficientLeavesTheStoreUntouched() {
        MapStore store = store();
        // 13 exceeds the 12 held, so the status is INSUFFICIENT and no extract is executed.
        assertEquals(Allocator.Status.INSUFFICIENT, Allocator.take(store, HELD, 13).status());
        assertTrue(store.moves.isEmpty());
        assertEquals(Map.of("a", 7L, "b", 5L), store.amounts);
    }

    @Test
    void inconsistentPutsBackWhatWasTakenAndCountsWhatWasNot() {
        MapStore store = store();
        store.shortBy = 1;
        store.takesBackAtMost = 4;
        Allocator.Result<String> result = Allocator.take(store, HELD, 10);
        assertEquals(Allocator.Status.INCONSISTENT, result.status());
        // The probe promises 7 of "a" but the real take yields 7 - 1 = 6; the store accepts only 4
        // of the 6 back, and "b" is never touched.
        assertEquals(List.of("a-6", "a+4"), store.moves);
        // 6 taken minus 4 put back leaves 2 counted as unrecoverable.
        assertEquals(2, result.unrecoverable());
        assertTrue(result.taken().isEmpty());
    }

    @Test
    void sumsSaturate() {
        assertEquals(Long.MAX_VALUE, Allocator.saturatingAdd(Long.MAX_VALUE, 1));
        // Once the sum saturates at Long.MAX_VALUE, the later 5 and -3 do not move it.
        assertEquals(Long.MAX_VALUE, Allocator.total(List.of(
                new Allocator.Held<>("a", Long.MAX_VALUE), new Allocator.Held<>("b", 5), new Allocator.Held<>("c", -3))));
        assertEquals(Integer.MAX_VALUE, Allocator.clampInt(3_000_000_000L));
        assertEquals(0, Allocator.clampInt(-1));
    }
}
