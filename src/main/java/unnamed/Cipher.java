package unnamed;

/**
 * Authenticated stream cipher built on SHA-1. The output is [iv: 8 bytes][ciphertext][mac], so
 * any length round-trips and the ciphertext is as long as the data.
 * <ul>
 * <li>Keystream: 20-byte blocks SHA-1(streamKey || counter), XORed onto the data. streamKey is
 * SHA-1 applied n times to (key || iv): n is the work factor (RecordStorage.workFactor,
 * MessageBlock.WORK_FACTOR; both sides must pass the same n).</li>
 * <li>MAC: HMAC-SHA1 over iv || ciphertext with the key SHA-1(key || secret), cut to m bits. The
 * 4-argument forms use no secret and the full 160 bits.</li>
 * </ul>
 * A MAC that does not match, as with a wrong key, throws <code>BadKeyException</code>, also for an
 * empty input.
 */
public final class Cipher {

    private static final int IV_SIZE = 8;

    private static final ByteRandom random = new ByteRandom();

    private byte[] key;
    private byte[] macKey;
    private int rounds;
    private int macSize;

    private Cipher(byte[] key, int n, byte[] secret, int m) {
        this.key = key;
        this.rounds = n;
        this.macKey = Sha1.digest(secret == null ? key : concat(key, secret));
        this.macSize = Math.min(20, Math.max(1, m / 8));
    }

    /**
     * Encrypts data[off..] with a 20-byte key and a 160-bit MAC.
     */
    public static byte[] encrypt(byte[] data, int off, byte[] key, int n) {
        return encrypt(data, off, key, n, null, 160);
    }

    /**
     * Decrypts what <code>encrypt(data, off, key, n)</code> made.
     * @throws BadKeyException if the key does not fit
     */
    public static byte[] decrypt(byte[] data, int off, byte[] key, int n) {
        return decrypt(data, off, key, n, null, 160);
    }

    /**
     * Encrypts data[off..]; secret is mixed into the MAC key, and the MAC keeps m bits.
     */
    public static byte[] encrypt(byte[] data, int off, byte[] key, int n, byte[] secret, int m) {
        return new Cipher(key, n, secret, m).seal(data, off);
    }

    /**
     * Decrypts what the 6-argument <code>encrypt</code> made with the same key, n, secret and m.
     * @throws BadKeyException if the key or the secret does not fit
     */
    public static byte[] decrypt(byte[] data, int off, byte[] key, int n, byte[] secret, int m) {
        return new Cipher(key, n, secret, m).open(data, off);
    }

    private byte[] seal(byte[] data, int off) {
        int len = data.length - off;
        byte[] out = new byte[IV_SIZE + len + macSize];
        byte[] iv = new byte[IV_SIZE];
        random.nextBytes(iv);
        System.arraycopy(iv, 0, out, 0, IV_SIZE);
        System.arraycopy(data, off, out, IV_SIZE, len);
        crypt(out, IV_SIZE, len, iv);
        System.arraycopy(mac(out, IV_SIZE + len), 0, out, IV_SIZE + len, macSize);
        return out;
    }

    private byte[] open(byte[] data, int off) {
        int len = data.length - off - IV_SIZE - macSize;
        if (len < 0) {
            throw new BadKeyException(this);
        }
        byte[] body = new byte[IV_SIZE + len];
        System.arraycopy(data, off, body, 0, body.length);
        byte[] mac = mac(body, body.length);
        int diff = 0;
        for (int i = 0; i < macSize; i++) {
            diff |= mac[i] ^ data[off + body.length + i];
        }
        if (diff != 0) {
            throw new BadKeyException(this);
        }
        byte[] iv = new byte[IV_SIZE];
        System.arraycopy(body, 0, iv, 0, IV_SIZE);
        crypt(body, IV_SIZE, len, iv);
        byte[] out = new byte[len];
        System.arraycopy(body, IV_SIZE, out, 0, len);
        return out;
    }

    /**
     * XORs the keystream for iv onto buf[from .. from + len).
     */
    private void crypt(byte[] buf, int from, int len, byte[] iv) {
        byte[] streamKey = KeyedMessage.hashRounds(rounds, concat(key, iv));
        byte[] input = new byte[24];
        System.arraycopy(streamKey, 0, input, 0, 20);
        byte[] block = null;
        for (int i = 0; i < len; i++) {
            if (i % 20 == 0) {
                int counter = i / 20;
                input[20] = (byte) (counter >> 24);
                input[21] = (byte) (counter >> 16);
                input[22] = (byte) (counter >> 8);
                input[23] = (byte) counter;
                block = Sha1.digest(input);
            }
            buf[from + i] ^= block[i % 20];
        }
    }

    /**
     * HMAC-SHA1 of buf[0 .. len) with macKey.
     */
    private byte[] mac(byte[] buf, int len) {
        byte[] inner = new byte[64 + len];
        byte[] outer = new byte[64 + 20];
        for (int i = 0; i < 64; i++) {
            byte k = i < macKey.length ? macKey[i] : 0;
            inner[i] = (byte) (k ^ 0x36);
            outer[i] = (byte) (k ^ 0x5c);
        }
        System.arraycopy(buf, 0, inner, 64, len);
        System.arraycopy(Sha1.digest(inner), 0, outer, 64, 20);
        return Sha1.digest(outer);
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] c = new byte[a.length + b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
    }
}
