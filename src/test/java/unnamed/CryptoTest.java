package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/**
 * The store/message cipher and the EC key exchange that the PIN check, the stores and encrypted
 * messages rest on.
 */
public class CryptoTest {

    private static final byte[] KEY = Sha1.digest("1234");
    private static final byte[] SECRET = { 7, 1, -3, 44, 9 };

    private static byte[] data(int len) {
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            b[i] = (byte) (i * 31 + 5);
        }
        return b;
    }

    /** Both forms give back data of any length, incl. the 2-byte empty store index; longer data is hidden. */
    @Test
    public void roundTripsEveryLength() throws Exception {
        int[] lengths = { 0, 2, 19, 20, 21, 300 };
        for (int i = 0; i < lengths.length; i++) {
            byte[] plain = data(lengths[i]);
            byte[] c4 = Cipher.encrypt(plain, 0, KEY, 256);
            byte[] c6 = Cipher.encrypt(plain, 0, KEY, 256, SECRET, 128);
            assertArrayEquals("4-arg, length " + lengths[i], plain, Cipher.decrypt(c4, 0, KEY, 256));
            assertArrayEquals("6-arg, length " + lengths[i], plain, Cipher.decrypt(c6, 0, KEY, 256, SECRET, 128));
            if (plain.length >= 20) {
                assertFalse("ciphertext holds the plain text", new String(c4, "ISO-8859-1").contains(new String(plain, "ISO-8859-1")));
            }
        }
    }

    /** A wrong PIN is seen on the 2-byte empty index; a wrong shared secret is seen too. */
    @Test
    public void wrongKeyThrowsBadKey() {
        byte[] index = Cipher.encrypt(new byte[2], 0, KEY, 256);
        try {
            Cipher.decrypt(index, 0, Sha1.digest("1235"), 256);
            fail("wrong key accepted on 2 bytes");
        } catch (BadKeyException expected) {
        }
        byte[] msg = Cipher.encrypt(data(2), 0, KEY, 256, SECRET, 128);
        try {
            Cipher.decrypt(msg, 0, KEY, 256, new byte[] { 7, 1, -3, 44, 8 }, 128);
            fail("wrong secret accepted");
        } catch (BadKeyException expected) {
        }
    }

    /** The curve arrives as event 1 of ConnectionFactory.openAsync, as on the first run. */
    private static Curve openCurve() throws InterruptedException {
        final Object[] got = new Object[2];
        ConnectionFactory.openAsync(256, ConnectionFactory.DEFAULT_TYPE, new ConnectionListener() {
            public void onConnectionEvent(int id, Object param) {
                synchronized (got) {
                    got[0] = new Integer(id);
                    got[1] = param;
                    got.notifyAll();
                }
            }
        });
        synchronized (got) {
            long end = System.currentTimeMillis() + 10000;
            while (got[1] == null && System.currentTimeMillis() < end) {
                got.wait(100);
            }
        }
        assertEquals(new Integer(1), got[0]);
        return (Curve) got[1];
    }

    /** Both sides of an ECDH exchange get one key, and a third party gets another. */
    @Test
    public void ecdhGivesBothSidesTheSameKey() throws Exception {
        Curve curve = openCurve();
        EcKeyPair a = EcKeyPair.generate(curve, new ByteRandom());
        EcKeyPair b = EcKeyPair.generate(curve, new ByteRandom());
        EcKeyPair c = EcKeyPair.generate(curve, new ByteRandom());
        assertTrue(curve.contains(a.publicPoint));
        BigInt ab = a.deriveSecret(b.getPublicKey());
        assertEquals(ab, b.deriveSecret(a.getPublicKey()));
        assertFalse(ab.equals(a.deriveSecret(c.getPublicKey())));
    }

    /** A public key is sent and stored in its AsnReader encoding and comes back as the same point. */
    @Test
    public void publicKeySurvivesEncoding() throws Exception {
        Curve curve = ConnectionFactory.getCurve();
        EcKeyPair a = EcKeyPair.generate(curve, new ByteRandom());
        EcKeyPair b = EcKeyPair.generate(curve, new ByteRandom());
        ValueHolder back = new AsnReader(new AsnReader(a.getPublicKey()).getEncoded()).getKey();
        EcPoint p = a.publicPoint.normalize();
        assertEquals(p.x, back.value.normalize().x);
        assertEquals(p.y, back.value.normalize().y);
        assertEquals(a.deriveSecret(b.getPublicKey()), b.deriveSecret(back));
    }

    /** A received key off the curve is refused in both readers the controller uses ("badakey"). */
    @Test
    public void pointOffCurveIsRefused() throws Exception {
        EcKeyPair a = EcKeyPair.generate(ConnectionFactory.getCurve(), new ByteRandom());
        byte[] enc = new AsnReader(a.getPublicKey()).getEncoded();
        enc[enc.length - 1] ^= 1;
        try {
            new AsnReader(enc);
            fail("decoded a point off the curve");
        } catch (BadKeyException expected) {
        }
        EcPoint p = a.publicPoint.normalize();
        EcPoint off = new EcPoint(p.curve, p.x, p.y.add(new BigInt(1, new byte[] { 1 })));
        try {
            new AsnReader(new ValueHolder(off));
            fail("wrapped a point off the curve");
        } catch (BadKeyException expected) {
        }
    }
}
