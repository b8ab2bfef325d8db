package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Random;

/**
 * The app's SMS session on its port: receives messages and hands them on as blocks, and sends
 * encrypted texts (tag '5') and public keys (tag '1').
 */
public final class SecureSession implements SmsListener {

    private static Random random = new Random();

    private SmsConnection connection;

    private MessageListener listener;

    /**
     * Creates the session for the given SMS port; nothing is opened yet.
     */
    public SecureSession(int port) {
        connection = new SmsConnection(port);
    }

    /**
     * Sets the receiver of incoming blocks and starts listening on the port; null stops it.
     */
    public final void setListener(MessageListener listener) throws IOException {
        this.listener = listener;
        connection.setListener(listener != null ? this : null);
    }

    /**
     * Turns a received SMS into a block for the listener. A message that cannot be read is
     * logged and dropped, so the receive thread goes on.
     */
    public final void onMessage(ArchiveSource source) {
        try {
            MessageListener l = listener;
            if (l != null) {
                l.onMessage(MessageBlock.create(source));
            }
        }
        catch (Throwable t) {
            AppLog.logException(t);
        }
    }

    /**
     * Sends text encrypted for one contact as [ '5' ][ r ][ Base64(ciphertext) ], where the key is
     * SHA-1 applied r times to the shared key (as CipherRecord decrypts it). Returns the sent
     * message with its plaintext.
     */
    public final MessageBlock sendEncrypted(byte[] sharedKey, String number, String text) throws UnsupportedEncodingException {
        int rounds = 'A' + random.nextInt(26);
        byte[] plain = text.getBytes("UTF-8");
        byte[] cipher = Cipher.encrypt(plain, 0, KeyedMessage.hashRounds(rounds, sharedKey),
                MessageBlock.WORK_FACTOR, sharedKey, MessageBlock.MAC_BITS);
        ArchiveSource sent = send(number, "5" + (char) rounds + Base64.encodeToString(cipher, false, false));
        return new CipherRecord(sent.getAddress(), sent.getRaw(), sent.getTimestamp(), plain);
    }

    /**
     * Sends our public key as [ '1' ][ h ][ header ][ Base64(encoded key) ]: the header is the
     * Base64 of the challenge (at most 21 bytes, so at most 28 characters), its length is in the low
     * 5 bits of h (h = '@' + length, a printable character). The second argument is not used.
     */
    public final void sendKey(ValueHolder publicKey, Object unused, String number, byte[] challenge) {
        String header = "";
        if (challenge != null) {
            byte[] head = new byte[Math.min(21, challenge.length)];
            System.arraycopy(challenge, 0, head, 0, head.length);
            header = Base64.encodeToString(head, false, false);
        }
        byte[] key = new AsnReader(publicKey).getEncoded();
        send(number, "1" + (char) (0x40 | header.length()) + header + Base64.encodeToString(key, false, false));
    }

    /**
     * Sends one text SMS to the number on the session port; I/O errors are wrapped.
     */
    private ArchiveSource send(String number, String text) {
        try {
            return connection.sendSms(number, text, true);
        }
        catch (IOException ex) {
            throw new WrappedException(ex);
        }
    }

    /**
     * Stops listening.
     */
    public final void stop() {
        connection.close();
    }

    /**
     * True on a BlackBerry (its device API is present).
     */
    public static boolean isBlackBerry() {
        return hasClass("net.rim.device.api.system.DeviceInfo");
    }

    /**
     * True if the Samsung vibration API is present.
     */
    public static boolean hasSamsungVibration() {
        return hasClass("com.samsung.util.Vibration");
    }

    private static boolean hasClass(String name) {
        try {
            Class.forName(name);
            return true;
        }
        catch (Throwable t) {
            return false;
        }
    }
}
