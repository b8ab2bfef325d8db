package unnamed;

/**
 * <code>MessageBlock</code> whose key is stored encrypted and can be
 * recovered with a passphrase.
 */
public class KeyedMessage extends MessageBlock {
    
    /**
     * The decrypted key, if known.
     */
    protected byte[] key;
    
    /**
     * Creates the message from the given archive source.
     */
    protected KeyedMessage(ArchiveSource source) {
        super(source);
    }
    
    /**
     * Creates a keyed message with the given value and key.
     */
    protected KeyedMessage(String sender, byte[] message, long timestamp, byte[] key) {
        super(sender, message, timestamp);
        this.key = key;
    }
    
    /**
     * Decrypts the stored key with a repeated hash of the given
     * passphrase. If successful, the key is cached for future use.
     *
     * @param passphrase the passphrase bytes
     * @return the decrypted key
     */
    public byte[] decrypt(byte[] passphrase) {
        int rounds = payload[1] & 0xff;
        byte[] hash = hashRounds(rounds, passphrase);
        byte[] encodedKey = new byte[payload.length - 2];
        System.arraycopy(payload, 2, encodedKey, 0, encodedKey.length);
        try {
             this.key = Cipher.decrypt(Base64.decode(encodedKey), 0, hash, WORK_FACTOR);
        }
        catch (Throwable ex) {
            throw new IllegalArgumentException("Invalid key");
        }
        return this.key;
    }
    
    /**
     * Returns the version byte.
     */
    public int getVersion() {
        return 50;
    }
    
    /**
     * Returns the decrypted key.
     */
    public final byte[] getData() {
        return key;
    }
    
    /**
     * Returns the original encrypted data.
     */
    public final byte[] getCipherData() {
        return payload;
    }
    
    /**
     * Sets the key for this message.
     */
    final void setKey(byte[] messageKey) {
        this.key = messageKey;
    }
    
    /**
     * Quick method for checking whether the key is set.
     */
    public final boolean hasKey() {
    	if (key != null) {
            return true;
        }
        else {
            return false;
        }
    }
    
    public final boolean isDecrypted() {
        return hasKey();
    }
    
    /**
     * Hashes the given bytes the given number of times.
     */
    public static byte[] hashRounds(int rounds, byte[] data) {
        byte[] hash = Sha1.digest(data);
        for (int i = 1; i < rounds; i++) {
            hash = Sha1.digest(hash);
        }
        return hash;
    }
    
}
