/*
 * A version 32 message block whose getData returns the payload array itself rather than a copy.
 */
package unnamed;

public final class RawRecord extends MessageBlock
{
    protected RawRecord(String sender, byte content[], long timestamp)
    {
        super(sender, content, timestamp);
    }

    protected RawRecord(ArchiveSource source)
    {
        super(source);
    }

    public final byte[] getData()
    {
        return payload;
    }

    public final int getVersion()
    {
        return 32;
    }
}
