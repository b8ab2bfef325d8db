package unnamed;

/**
 * A block that holds a message; the first byte of the source data
 * selects the concrete type.
 */
public abstract class MessageBlock extends ArchiveSource {
    
    public static int MAC_BITS = 128;
    
    /**
     * Passed as the last argument when a keyed message is decrypted.
     */
    public static int WORK_FACTOR = 128;
    
    private boolean valid = true;
    
    /**
     * Constructs the message block with the given arguments.
     */
    public MessageBlock(String sender, byte[] message, long timestamp) {
        super(sender, message, timestamp);
    }
    
    /**
     * Creates the block from an archive source.
     */
    public MessageBlock(ArchiveSource source) {
        super(source);
    }
    
    /**
     * Creates the block type that matches the tag in the first byte
     * of the archive source.
     */
    public static MessageBlock create(ArchiveSource source) throws DecodingException {
        byte[] buf = source.getRaw();
        switch (buf[0]) {
            case 49:
            case 52:
            return new SignedRecord(source, buf[0] == 52);
            
            case 50:
            return new KeyedMessage(source);
            
            case 51:
            return new SignedMessage(source);
            
            case 53:
            return new CipherRecord(source);
            
            case 54:
            return new TextMessage(source);
            
            default:
            return new RawRecord(source);
        }
    }
    
    /**
     * Same as <code>create</code>.
     */
    public static MessageBlock wrap(ArchiveSource source) throws DecodingException {
        return create(source);
    }
    
    public final boolean isValid() {
        return valid;
    }
    
    public final void setValid(boolean valid) {
        this.valid = valid;
    }
    
    /**
     * Returns the version number.
     */
    public abstract int getVersion();
    
    /**
     * Returns the contained data.
     */
    public abstract byte[] getData();
    
    /**
     * Serializes this block and returns its stored form.
     */
    public final byte[] toBytes() {
        return new SerializedRecord(this).toBytes();
    }
}
