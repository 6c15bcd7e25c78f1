/*
 * Checks that scope depth nests on a thread and that the scope is left even when the body throws.
 */
package velteren.warehouse;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class ScopeTest {
    @Test
    void scopesNestAndEndWithTheOutermost() {
        assertFalse(Scope.bypassed());
        Scope.run(() -> {
            // The inner scope sees bypassing and returns 5; after it ends the outer scope still
            // keeps the depth above zero.
            assertEquals(5, Scope.call(() -> Scope.bypassed() ? 5 : 0));
            assertTrue(Scope.bypassed());
        });
        assertFalse(Scope.bypassed());
    }

    @Test
    void aThrowingBodyStillLeavesTheScope() {
        assertThrows(IllegalStateException.class, () -> Scope.run(() -> {
            throw new IllegalStateException("body failed");
        }));
        // The finally block brought the depth back to zero despite the exception.
        assertFalse(Scope.bypassed());
    }
}
