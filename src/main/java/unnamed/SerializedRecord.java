/*
 * Converts a MessageBlock to and from a flat byte array with DataOutputStream and DataInputStream,
 * so a block can be stored and rebuilt later. The constructor that takes a block serializes it at
 * once, and the constructor that takes bytes only wraps them until decode reads the fields back in
 * the same order.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A message block in stored form: address, timestamp, valid flag, the raw message bytes (tag
 * first) and, for a keyed message already decrypted, its plaintext.
 */
public final class SerializedRecord {

    private byte[] bytes;

    /**
     * Serializes the block.
     */
    public SerializedRecord(MessageBlock block) {
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bo);
        // Only a KeyedMessage contributes the optional trailing part; for every other block the
        // flag written below is false.
        byte[] key = block instanceof KeyedMessage ? ((KeyedMessage) block).getData() : null;
        try {
            // writeUTF cannot take null, so a missing address is stored as "" and decodes as "",
            // not null.
            out.writeUTF(block.getAddress() == null ? "" : block.getAddress());
            out.writeLong(block.getTimestamp());
            out.writeBoolean(block.isValid());
            // Layout: UTF address (2-byte length plus bytes), 8-byte timestamp, 1-byte flag,
            // 4-byte raw length, raw bytes, 1-byte key flag, then an optional 4-byte length and
            // key; address "123" with 10 raw bytes and no key gives 2+3+8+1+4+10+1 = 29 bytes.
            out.writeInt(block.getRaw().length);
            out.write(block.getRaw());
            out.writeBoolean(key != null);
            if (key != null) {
                out.writeInt(key.length);
                out.write(key);
            }
            out.close();
        }
        catch (IOException ex) {
            // IOException is checked, so it is rethrown unchecked to keep the constructor free of
            // a throws clause.
            throw new WrappedException(ex);
        }
        bytes = bo.toByteArray();
    }

    /**
     * Wraps stored bytes for <code>decode</code>.
     */
    public SerializedRecord(byte[] bytes) {
        this.bytes = bytes;
    }

    /**
     * Returns the whole serialized form.
     */
    public final byte[] toBytes() {
        return bytes;
    }

    /**
     * Rebuilds the block.
     */
    public final MessageBlock decode() throws DecodingException {
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            String address = in.readUTF();
            long timestamp = in.readLong();
            boolean valid = in.readBoolean();
            // The stored length sizes the array, and readFully then fails with EOFException on a
            // truncated record, which the catch below turns into a DecodingException.
            byte[] raw = new byte[in.readInt()];
            in.readFully(raw);
            byte[] key = null;
            if (in.readBoolean()) {
                key = new byte[in.readInt()];
                in.readFully(key);
            }
            MessageBlock block = MessageBlock.create(new ArchiveSource(address, raw, timestamp));
            block.setValid(valid);
            // The stored key is restored only when the rebuilt block is again a KeyedMessage; for
            // any other block it is read and dropped.
            if (key != null && block instanceof KeyedMessage) {
                ((KeyedMessage) block).setKey(key);
            }
            return block;
        }
        catch (IOException ex) {
            throw new DecodingException("Bad message record: " + ex.getMessage());
        }
    }
}
