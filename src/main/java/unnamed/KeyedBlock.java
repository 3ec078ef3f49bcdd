/*
 * Pairs a Marker key with a byte array, both held as public fields.
 */
package unnamed;

public final class KeyedBlock
    implements Marker
{
    public Marker key;
    public byte[] data;
}
