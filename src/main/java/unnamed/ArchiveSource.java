package unnamed;

import java.io.UnsupportedEncodingException;

import javax.wireless.messaging.Message;

/**
 * The raw form of an SMS: sender (or recipient) number, the message bytes and the time.
 * Byte 0 of the message is the type tag that <code>MessageBlock.create</code> reads.
 */
public class ArchiveSource {

    /**
     * The message bytes, tag at index 0.
     */
    protected byte[] payload;

    private String address;

    private long timestamp;

    /**
     * Creates the source from a bare phone number, the message bytes and a time in ms.
     */
    public ArchiveSource(String sender, byte[] message, long timestamp) {
        this.address = sender;
        this.payload = message;
        this.timestamp = timestamp;
    }

    /**
     * Copies another source.
     */
    public ArchiveSource(ArchiveSource source) {
        this(source.address, source.payload, source.timestamp);
    }

    /**
     * Creates the source from a WMA message; the text is taken as UTF-8 bytes, the address
     * "sms://+123:port" is kept as the bare number "+123", and a missing time is recorded as 0.
     */
    public ArchiveSource(Message message) {
        this(bareNumber(message.getAddress()), textOf(message),
                message.getTimestamp() == null ? 0L : message.getTimestamp().getTime());
    }

    private static String bareNumber(String address) {
        if (address == null) {
            return null;
        }
        if (address.startsWith("sms://")) {
            address = address.substring(6);
        }
        int colon = address.indexOf(':');
        return colon < 0 ? address : address.substring(0, colon);
    }

    private static byte[] textOf(Message message) {
        String text = null;
        if (message instanceof javax.wireless.messaging.TextMessage) {
            text = ((javax.wireless.messaging.TextMessage) message).getPayloadText();
        }
        if (text == null) {
            return new byte[0];
        }
        try {
            return text.getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            return text.getBytes();
        }
    }

    /**
     * Returns the message bytes, tag at index 0.
     */
    public final byte[] getRaw() {
        return payload;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Returns the bare phone number of the other party.
     */
    public final String getAddress() {
        return address;
    }

    /**
     * Same as <code>getAddress</code>.
     */
    public final String getSender() {
        return getAddress();
    }
}
