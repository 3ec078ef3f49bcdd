/*
 * Builds on BlockDigest, whose updateBytes and finish feed processWord and processLength; digestTo
 * then writes the five state words big-endian as 20 bytes and resets. words buffers up to 16 input
 * words and is expanded to 80 in place when a block is compressed, and wordOffset counts how many
 * are filled.
 */
package unnamed;

/**
 * SHA-1 compression. processWord takes one word at a time, and five int words hold the running
 * state.
 */
public final class Sha1Digest
    extends BlockDigest
{
    private int h0;
    private int h1;
    private int h2;
    private int h3;
    private int h4;
    private int[] words = new int[80];
    private int wordOffset;

    public Sha1Digest()
    {
        reset();
    }

    public final int getDigestLength()
    {
        return 20;
    }

    public final void processWord( byte[] input, int offset )
    {
        // Bytes join big-endian, so 01 02 03 04 gives 0x01020304; the & 0xFF keeps a byte such as
        // 0x80 from sign-extending into the upper bits.
        words[wordOffset++] = ( input[offset] & 0xFF ) << 24 | ( input[offset + 1] & 0xFF ) << 16 | ( input[offset + 2] & 0xFF ) << 8 | input[offset + 3] & 0xFF;

        // Sixteen words make one block.
        if ( wordOffset == 16 )
        {
            processBlock();
        }
    }

    private void writeInt( int value, byte[] output, int offset )
    {
        output[offset] = ( byte )( value >>> 24 );
        output[offset + 1] = ( byte )( value >>> 16 );
        output[offset + 2] = ( byte )( value >>> 8 );
        output[offset + 3] = ( byte )value;
    }

    public final void processLength( long bitCount )
    {
        // When words 14 and 15 are already taken, the current block is compressed first so that
        // the 64-bit count fits. For example, bitCount 0x100000008 sets words[14] to 1 and
        // words[15] to 8.
        if ( wordOffset > 14 )
        {
            processBlock();
        }

        words[14] = ( int )( bitCount >>> 32 );
        words[15] = ( int )( bitCount & -1L );
    }

    public final int digestTo( byte[] output, int offset )
    {
        finish();

        writeInt( h0, output, offset );
        writeInt( h1, output, offset + 4 );
        writeInt( h2, output, offset + 8 );
        writeInt( h3, output, offset + 12 );
        writeInt( h4, output, offset + 16 );

        // Resetting after output lets the same object hash a new message.
        reset();

        return 20;
    }

    public final void reset()
    {
        super.reset();

        h0 = 1732584193;
        h1 = -271733879;
        h2 = -1732584194;
        h3 = 271733878;
        h4 = -1009589776;
        wordOffset = 0;

        for ( int i = 0; i != words.length; i++ )
        {
            words[i] = 0;
        }
    }

    private int ch( int x, int y, int z )
    {
        return x & y | ~x & z;
    }

    private int parity( int x, int y, int z )
    {
        return x ^ y ^ z;
    }

    private int maj( int x, int y, int z )
    {
        return x & y | x & z | y & z;
    }

    private int rotateLeft( int x, int n )
    {
        // n must be 1 to 31; for example rotateLeft(0x80000000, 1) gives 1.
        return x << n | x >>> 32 - n;
    }

    public final void processBlock()
    {
        // Each later word is the rotated XOR of four earlier ones, so words 0 to 15 must be filled
        // first.
        for ( int i = 16; i <= 79; i++ )
        {
            words[i] = rotateLeft( words[i - 3] ^ words[i - 8] ^ words[i - 14] ^ words[i - 16], 1 );
        }

        int a = h0;
        int b = h1;
        int c = h2;
        int d = h3;
        int e = h4;

        int temp;

        // Eighty rounds in four groups of 20, each with its own mixing function and added
        // constant; the five working values shift one place per round.
        for ( int i = 0; i <= 19; i++ )
        {
            temp = rotateLeft( a, 5 ) + ch( b, c, d ) + e + words[i] + 1518500249;
            e = d;
            d = c;
            c = rotateLeft( b, 30 );
            b = a;
            a = temp;
        }

        for ( int i = 20; i <= 39; i++ )
        {
            temp = rotateLeft( a, 5 ) + parity( b, c, d ) + e + words[i] + 1859775393;
            e = d;
            d = c;
            c = rotateLeft( b, 30 );
            b = a;
            a = temp;
        }

        for ( int i = 40; i <= 59; i++ )
        {
            temp = rotateLeft( a, 5 ) + maj( b, c, d ) + e + words[i] - 1894007588;
            e = d;
            d = c;
            c = rotateLeft( b, 30 );
            b = a;
            a = temp;
        }

        for ( int i = 60; i <= 79; i++ )
        {
            temp = rotateLeft( a, 5 ) + parity( b, c, d ) + e + words[i] - 899497514;
            e = d;
            d = c;
            c = rotateLeft( b, 30 );
            b = a;
            a = temp;
        }

        // The block's result is added to the running state, not written over it.
        h0 += a;
        h1 += b;
        h2 += c;
        h3 += d;
        h4 += e;

        wordOffset = 0;

        for ( int i = 0; i != words.length; i++ )
        {
            words[i] = 0;
        }
    }
}
