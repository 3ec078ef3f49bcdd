/*
 * Checks that GameProgress.nextTick counts at most once per second, returns -1 when called too
 * soon, and sets timeLimitReached at 300.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class TrialRulesTest {
    @Test
    public void aTickAtMostOnceASecondUpToTheLimit() throws Exception {
        // The counter is static and shared, so starting at 298 reaches the limit in two ticks.
        GameProgress.trialCount = 298;
        assertEquals(299, GameProgress.nextTick());
        assertEquals("within the second", -1, GameProgress.nextTick());
        assertFalse(GameProgress.timeLimitReached);
        // Waiting over a second lets the next tick count.
        Thread.sleep(1100);
        assertEquals(300, GameProgress.nextTick());
        assertTrue(GameProgress.timeLimitReached);
    }
}
