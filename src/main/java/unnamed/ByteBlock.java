/*
 * Holds a byte copy as a Marker; the three-argument form allocates end bytes and copies end bytes
 * from input starting at start.
 */
package unnamed;

public final class ByteBlock
    implements Marker
{
    public byte[] data;

    public ByteBlock( byte[] data )
    {
        this( data, 0, data.length );
    }

    public ByteBlock( byte[] input, int start, int end )
    {
        data = new byte[end];
        System.arraycopy( input, start, data, 0, end );
    }
}
