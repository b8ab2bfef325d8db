package unnamed;

/**
 * Message block whose payload is a Base64 encoded ASN sequence; the
 * first element holds the message.
 */
public final class SignedMessage extends MessageBlock {

    /**
     * The parsed data structure.
     */
    private AsnSequence data;
    
    private boolean verified = false;
    
    /**
     * Creates the signed message from the given sender, message
     * and timestamp.
     */
    protected SignedMessage(String sender, byte[] message, long timestamp) {
        super(sender, message, timestamp);
        try {
             payload = Base64.decode(payload);
             data = new AsnSequence(payload, 0, payload.length);
        }
        catch (CodecException ex) {
            throw new WrappedException(ex);
        }
    }
    
    /**
     * Creates the signed message from the given source, skipping the tag byte.
     */
    protected SignedMessage(ArchiveSource source) throws DecodingException {
        super(source);
        byte[] temp = new byte[payload.length - 1];
        System.arraycopy(payload, 1, temp, 0, temp.length);
        temp = Base64.decode(temp);
        this.data = new AsnSequence(temp, 0, temp.length);
    }
    
    /**
     * Returns the message from the first element, or null if it is missing.
     */
    public final byte[] getData() {
        try {
            return data.getElement(0).getBytes();
        }
        catch (EndOfDataException ex) {
             return null;
        }
    }
    
    /**
     * Returns the version byte.
     */
    public final int getVersion() {
        return 51;
    }
}
