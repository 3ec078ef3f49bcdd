/*
 * Contract for a block transform: init takes a direction flag and a Marker parameter, and
 * processBlock reads input at start and writes output at offset.
 */
package unnamed;

public interface BlockTransform
{
    public void init( boolean encrypt, Marker param )
        throws IllegalArgumentException;

    public String getAlgorithmName();

    public int getOutputSize();

    public int processBlock( byte[] input, int start, byte[] output, int offset )
        throws MessageScreen, IllegalStateException;

    public void reset();
}
