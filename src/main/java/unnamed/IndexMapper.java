/*
 * Abstract base whose subclasses map three ints to one index; the owner passed to the constructor
 * is not stored.
 */
package unnamed;

abstract class IndexMapper
{
    private IndexMapper(MapperOwner owner, byte unused)
    {
    }

    abstract int computeIndex(int i, int j, int k);

    IndexMapper(MapperOwner owner)
    {
        this(owner, (byte) 0);
    }
}
