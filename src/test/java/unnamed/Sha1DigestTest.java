/*
 * Checks Sha1Digest against known SHA-1 vectors by feeding strings through updateBytes, reading
 * the 20-byte result with digestTo and comparing lowercase hex. One instance serves every case, so
 * each check also relies on digestTo leaving it ready for a new message.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class Sha1DigestTest {
    private static String hex(byte[] bytes) {
        StringBuilder text = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff turns a negative byte such as -1 into 255, printed "ff" rather
            // than sign-extended; %02x pads 10 to "0a".
            text.append(String.format("%02x", b & 0xff));
        }
        return text.toString();
    }

    private static String digest(Sha1Digest sha1, String... pieces) {
        for (String piece : pieces) {
            // getBytes uses the default charset, but these inputs are ASCII, so each character
            // becomes one byte.
            byte[] bytes = piece.getBytes();
            sha1.updateBytes(bytes, 0, bytes.length);
        }
        byte[] out = new byte[sha1.getDigestLength()];
        // digestTo returns how many bytes it wrote, which must be the full 20.
        assertEquals(20, sha1.digestTo(out, 0));
        return hex(out);
    }

    @Test
    public void givesThePublishedDigests() {
        Sha1Digest sha1 = new Sha1Digest();
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", digest(sha1, "abc"));
        // The same message split over three updates must give the single-update digest.
        assertEquals("reusable after digestTo", "a9993e364706816aba3e25717850c26c9cd0d89d", digest(sha1, "a", "b", "c"));
        assertEquals("84983e441c3bd26ebaae4aa1f95129e5e54670f1",
            digest(sha1, "abcdbcdecdefdefgefghfghighijhijkijkljklmklmnlmnomnopnopq"));
        assertEquals("a49b2446a02c645bf419f995b67091253a04a259",
            digest(sha1, "abcdefghbcdefghicdefghijdefghijkefghijklfghijklmghijklmn",
                "hijklmnoijklmnopjklmnopqklmnopqrlmnopqrsmnopqrstnopqrstu"));
        // 1000 appends of ten 'a' make 10,000 characters, and 100 such pieces make one million
        // bytes.
        StringBuilder million = new StringBuilder();
        for (int i = 0; i < 1000; i++) {
            million.append("aaaaaaaaaa");
        }
        String tenThousand = million.toString();
        String[] pieces = new String[100];
        java.util.Arrays.fill(pieces, tenThousand);
        assertEquals("34aa973cd4c4daa4f61eeb2bdbad27316534016f", digest(sha1, pieces));
    }
}
