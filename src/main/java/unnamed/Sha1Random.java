/*
 * A Random whose output comes from chained SHA-1 digests of the seeds and a running counter.
 * nextInt and next take bytes from generateBytes and join them big-endian.
 */
package unnamed;

import java.util.Random;

public final class Sha1Random
    extends Random
{
    private long counter = 1L;

    private Sha1Digest sha1 = new Sha1Digest();

    private byte[] digest = new byte[sha1.getDigestLength()];

    private byte[] intBuffer = new byte[4];
    private byte[] longBuffer = new byte[8];

    public Sha1Random()
    {
        super( 0L );
        setSeed( System.currentTimeMillis() );
    }

    public final void feedSeed( byte[] seed )
    {
        sha1.updateBytes( seed, 0, seed.length );
    }

    public final void generateBytes( byte[] data )
    {
        int available = 0;

        // Each digestTo resets the hash, so a used-up digest is rehashed with the counter; 45
        // bytes take three digests, 20 + 20 + 5. The last updates leave the counter and the final
        // digest in the hash for the next call.
        sha1.digestTo( digest, 0 );

        for ( int i = 0; i != data.length; i++ )
        {
            if ( available == digest.length )
            {
                byte[] intermediate = longToBytes( counter++ );
                sha1.updateBytes( intermediate, 0, intermediate.length );
                sha1.updateBytes( digest, 0, digest.length );
                sha1.digestTo( digest, 0 );

                available = 0;
            }

            data[i] = digest[available++];
        }

        byte[] counterLong = longToBytes( counter++ );
        sha1.updateBytes( counterLong, 0, counterLong.length );
        sha1.updateBytes( digest, 0, digest.length );
    }

    public final void setSeed( long seed )
    {
        // A zero seed is ignored; any other seed is absorbed as 8 little-endian bytes.
        if ( seed != 0L )
        {
            feedSeed( longToBytes( seed ) );
        }
    }

    public final int nextInt()
    {
        generateBytes( intBuffer );

        int intValue = 0;
        for ( int k = 0; k < 4; k++ )
        {
            intValue = ( intValue << 8 ) + ( intBuffer[k] & 0xFF );
        }

        return intValue;
    }

    public final int next( int bits )
    {
        byte[] rand = new byte[( bits + 7 ) / 8];
        generateBytes( rand );

        int k = 0;

        for ( int i = 0; i < rand.length; i++ )
        {
            k = ( k << 8 ) + ( rand[i] & 0xFF );
        }

        // bits 31 reads 4 bytes and keeps the low 31 bits; for bits 32 the mask casts to -1 and
        // keeps all of them.
        return k & ( int )( ( 1L << bits ) - 1 );
    }

    private byte[] longToBytes( long l )
    {
        // Reuses longBuffer, so each result must be used before the next call.
        for ( int i = 0; i != 8; i++ )
        {
            longBuffer[i] = ( byte )l;
            l >>>= 8;
        }

        return longBuffer;
    }

    static
    {
        new Sha1Random();
    }
}
