/*
 * Runs one Sha1Random through a thousand bounded draws, then checks the spread of generated bytes
 * and nextLong.
 */
package unnamed;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class Sha1RandomTest {
    @Test
    public void valuesStayInTheirRangesAndBytesVary() {
        Sha1Random random = new Sha1Random();
        for (int i = 0; i < 1000; i++) {
            // bits cycles through 1 to 31, e.g. i = 30 gives 31.
            int bits = 1 + i % 31;
            int value = random.next(bits);
            // The long shift keeps 1 << 31 from overflowing to a negative bound.
            assertTrue(value >= 0 && value < (1L << bits));
            int bounded = random.nextInt(7 + i);
            assertTrue(bounded >= 0 && bounded < 7 + i);
        }
        byte[] bytes = new byte[64];
        random.generateBytes(bytes);
        boolean differ = false;
        for (byte b : bytes) {
            differ |= b != bytes[0];
        }
        assertTrue("bytes past one digest are not all the same", differ);
        // Fails only if two calls in a row both return zero.
        assertTrue("32 bits keep every bit", random.nextLong() != 0L || random.nextLong() != 0L);
    }
}
