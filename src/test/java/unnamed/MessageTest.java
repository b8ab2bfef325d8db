/*
 * Tests message types and transport without a phone UI, with Ann's and Bob's sides in one JVM.
 * Before each test a new temporary folder is set as miabo.sms.dir, and it is deleted afterwards.
 * Ann's side is chosen by setting miabo.sms.number before creating a SecureSession on port 17501.
 * Bob's side sets his number and creates another session on the same port, which collects the
 * messages already sent through its listener. arrive() builds an incoming message straight from
 * its text, so tag recognition is tested without any transport.
 */
package unnamed;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Messages as they travel: the tag picks the type on arrival, stored messages keep their state,
 * and encrypted texts and key records sent by SecureSession are read back the way the receiver
 * does (through the SMS stand-in in a temp folder).
 */
public class MessageTest {

    private static final String ANN = "5550001", BOB = "5550002";

    private File dir;

    @Before
    public void network() throws Exception {
        // A new folder per test keeps messages sent in one test from reaching the receiver of
        // another.
        dir = Files.createTempDirectory("miabo-sms").toFile();
        System.setProperty("miabo.sms.dir", dir.getPath());
    }

    @After
    public void cleanUp() {
        // Deletes only two levels, the per-number boxes and the files in them; dir.delete needs
        // the folder empty, and the null checks cover a missing folder.
        File[] boxes = dir.listFiles();
        for (int i = 0; boxes != null && i < boxes.length; i++) {
            File[] files = boxes[i].listFiles();
            for (int j = 0; files != null && j < files.length; j++) {
                files[j].delete();
            }
            boxes[i].delete();
        }
        dir.delete();
        // Cleared so the next test, or another class in the same JVM, does not inherit the folder
        // or a number.
        System.clearProperty("miabo.sms.dir");
        System.clearProperty("miabo.sms.number");
    }

    private static MessageBlock arrive(String text) throws Exception {
        // Sender ANN and timestamp 1000; MessageBlock.create picks the subclass from the text's
        // leading tag.
        return MessageBlock.create(new ArchiveSource(ANN, text.getBytes("UTF-8"), 1000L));
    }

    /** Bob's phone listens on the app port, as the controller does, until n messages came. */
    private static Vector receive(int n) throws Exception {
        // The number is set before the session is built, just as annSends does for Ann.
        System.setProperty("miabo.sms.number", BOB);
        final Vector got = new Vector();
        SecureSession session = new SecureSession(17501);
        session.setListener(new MessageListener() {
            public void onMessage(MessageBlock message) {
                // The callback may come on another thread; locking got pairs it with the wait loop
                // below.
                synchronized (got) {
                    got.addElement(message);
                    got.notifyAll();
                }
            }
        });
        try {
            synchronized (got) {
                long end = System.currentTimeMillis() + 10000;
                // Waits up to 10 s, ending early once n messages are in; finally stops the session
                // even on interrupt, and the assert then reports a short count.
                while (got.size() < n && System.currentTimeMillis() < end) {
                    got.wait(100);
                }
            }
        } finally {
            session.stop();
        }
        assertEquals("messages received", n, got.size());
        return got;
    }

    private static SecureSession annSends() {
        System.setProperty("miabo.sms.number", ANN);
        return new SecureSession(17501);
    }

    @Test
    public void eachTagIsRecognised() throws Exception {
        AsnSequence seq = new AsnSequence();
        seq.appendElement(new AsnOctetString("signed".getBytes("UTF-8")));
        // Tag "3" followed by the Base64 of an ASN.1 sequence holding one octet string, whose
        // bytes come back from getData.
        String signed = "3" + Base64.encodeToString(seq.toBytes(), false, false);

        assertEquals(SignedRecord.class, arrive("1@AAAA").getClass());
        assertEquals(52, arrive("4@AAAA").getVersion());
        assertEquals(KeyedMessage.class, arrive("2AAAAA").getClass());
        MessageBlock sm = arrive(signed);
        assertEquals(SignedMessage.class, sm.getClass());
        assertEquals("signed", new String(sm.getData(), "UTF-8"));
        assertEquals(CipherRecord.class, arrive("5AAAAA").getClass());
        MessageBlock tm = arrive("6notice");
        assertEquals(TextMessage.class, tm.getClass());
        assertEquals("notice", new String(tm.getData(), "UTF-8"));
        // Text with no known tag, and the tag "7" with no body, both fall back to RawRecord.
        assertEquals(RawRecord.class, arrive("hello").getClass());
        assertEquals(RawRecord.class, arrive("7").getClass());
    }

    /** A sent encrypted text is stored with its plain text; an unread mark survives too. */
    @Test
    public void messageSurvivesSerialization() throws Exception {
        MessageBlock sent = annSends().sendEncrypted(Sha1.digest("shared"), BOB, "see you at 8");
        // The unread mark is set before serializing, so the check below shows it is stored rather
        // than defaulted.
        sent.setValid(false);
        // toBytes and SerializedRecord.decode form the store round trip; the decoded CipherRecord
        // still has the plain text.
        MessageBlock back = new SerializedRecord(sent.toBytes()).decode();
        assertEquals(CipherRecord.class, back.getClass());
        assertEquals(BOB, back.getAddress());
        assertEquals(sent.getTimestamp(), back.getTimestamp());
        assertTrue(back.getTimestamp() > 0);
        assertFalse(back.isValid());
        assertArrayEquals(sent.getRaw(), back.getRaw());
        assertEquals("see you at 8", new String(back.getData(), "UTF-8"));
    }

    /** The receiver opens a text only with the shared key it was sent with ("badkey" otherwise). */
    @Test
    public void encryptedTextOpensOnlyWithItsKey() throws Exception {
        // The wrong key below differs only in its last digit, so even a near key must fail.
        byte[] shared = new BigInt("123456789012345678901234567890", 10).toByteArray();
        MessageBlock sent = annSends().sendEncrypted(shared, BOB, "Grüße, Bob");
        KeyedMessage got = (KeyedMessage) receive(1).elementAt(0);
        assertEquals(CipherRecord.class, got.getClass());
        assertEquals(ANN, got.getAddress());
        assertArrayEquals(sent.getRaw(), got.getRaw());
        try {
            got.decrypt(new BigInt("123456789012345678901234567891", 10).toByteArray());
            fail("opened with another key");
        } catch (IllegalArgumentException expected) {
            // A failed decrypt throws IllegalArgumentException and leaves hasKey false; only the
            // right key below sets it.
            assertFalse(got.hasKey());
        }
        assertEquals("Grüße, Bob", new String(got.decrypt(shared), "UTF-8"));
        assertTrue(got.hasKey());
    }

    /** A key record gives back our key and the challenge (or none, for a first contact). */
    @Test
    public void keyRecordCarriesKeyAndChallenge() throws Exception {
        EcKeyPair ann = EcKeyPair.generate(ConnectionFactory.getCurve(), new ByteRandom());
        EcKeyPair bob = EcKeyPair.generate(ConnectionFactory.getCurve(), new ByteRandom());
        KeyDigest d = new KeyDigest();
        d.update(new AsnReader(bob.getPublicKey()).getEncoded());
        // The challenge is the KeyDigest of Bob's encoded public key.
        byte[] challenge = d.digest();
        SecureSession s = annSends();
        s.sendKey(ann.getPublicKey(), null, BOB, challenge);
        // Two key records go out, one with the challenge and one without.
        s.sendKey(ann.getPublicKey(), null, BOB, null);
        Vector got = receive(2);
        for (int i = 0; i < 2; i++) {
            SignedRecord r = (SignedRecord) got.elementAt(i);
            assertEquals(ANN, r.getAddress());
            // Bob's secret from the carried key equals Ann's own, so each record holds Ann's
            // public key.
            assertEquals(ann.deriveSecret(bob.getPublicKey()), bob.deriveSecret(r.getKeyData()));
        }
        SignedRecord first = (SignedRecord) got.elementAt(0), second = (SignedRecord) got.elementAt(1);
        // Arrival order is not relied on; the pair is swapped so that first holds the record with
        // the challenge.
        if (first.getChallenge() == null) {
            SignedRecord t = first; first = second; second = t;
        }
        assertArrayEquals(challenge, first.getChallenge());
        assertNull(second.getChallenge());
    }
}
