package unnamed;

public final class KeyedBlock
    implements BlockTransformMarker
{
    /**
     * Nested parameter carried alongside data, so a KeyedBlock can be passed to
     * BlockTransform.init.
     */
    public BlockTransformMarker key;
    public byte[] data;
}
