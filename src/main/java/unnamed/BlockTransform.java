package unnamed;

/**
 * A block transform set up by init with a direction flag and parameter, then fed block by block.
 */
public abstract interface BlockTransform
{
    public abstract void init( boolean encrypt, Marker param )
        throws IllegalArgumentException;

    public abstract String getAlgorithmName();

    public abstract int getOutputSize();

    public abstract int processBlock( byte[] input, int start, byte[] output, int offset )
        throws MessageScreen, IllegalStateException;

    public abstract void reset();
}
