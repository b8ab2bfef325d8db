package unnamed;

import java.io.ByteArrayOutputStream;

/**
 * Incremental SHA-1 digest of key material.
 */
public final class KeyDigest {

    private ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public KeyDigest() {
    }

    /**
     * Appends bytes to the digested input.
     */
    public final void update(byte[] data) {
        buffer.write(data, 0, data.length);
    }

    /**
     * Returns the 20-byte SHA-1 of all input so far and starts over.
     */
    public final byte[] digest() {
        byte[] result = Sha1.digest(buffer.toByteArray());
        buffer.reset();
        return result;
    }
}
