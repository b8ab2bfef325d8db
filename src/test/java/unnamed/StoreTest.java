/*
 * Tests the PIN-keyed stores directly, without a Phone: PersistentMap, PersistentVector and
 * RecordStorage, plus the SafeStore and KeyRingStore classes. freshPhone runs before each test and
 * installs a new in-memory record store manager, so every test starts with no stores. A restart is
 * imitated by flushing or closing a store and building a new object on the same name and PIN. A
 * wrong PIN shows as the BadKeyException that opening a PersistentMap throws, which assertWrongPin
 * expects.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.MicroEmulator;
import org.microemu.util.MemoryRecordStoreManager;

import com.garneno.miabo.Entry;
import com.garneno.miabo.KeyRing;
import com.garneno.miabo.KeyRingStore;
import com.garneno.miabo.SafeStore;

/**
 * The PIN-keyed record stores, in MicroEmulator's in-memory RMS: contents survive a restart,
 * only the current PIN opens them, and a PIN change re-keys every store the controller keeps.
 */
public class StoreTest {

    @Before
    public void freshPhone() {
        final MemoryRecordStoreManager rsm = new MemoryRecordStoreManager();
        // The proxy answers only getRecordStoreManager, with rsm. Every other MicroEmulator method
        // returns null, and one with a primitive return type would throw NullPointerException from
        // the proxy.
        MIDletBridge.setMicroEmulator((MicroEmulator) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { MicroEmulator.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method m, Object[] args) {
                        return m.getName().equals("getRecordStoreManager") ? rsm : null;
                    }
                }));
    }

    /**
     * fail's AssertionError is not caught here, so a store that opens with this PIN, or any other
     * exception, fails the test.
     */
    private static void assertWrongPin(String store, String pin) throws Exception {
        try {
            new PersistentMap(store, true, pin);
            fail(store + " opened with PIN " + pin);
        } catch (BadKeyException expected) {
        }
    }

    private static MessageBlock received(String from, String text) throws Exception {
        // The text is stored as UTF-8 bytes, so tests read it back with the same charset.
        return MessageBlock.create(new ArchiveSource(from, text.getBytes("UTF-8"), 5000L));
    }

    /** What is put under a PIN is there after a restart, and only that PIN opens the store. */
    @Test
    public void mapKeepsEntriesUnderItsPin() throws Exception {
        PersistentMap m = new PersistentMap("SPRI", true, "1234");
        m.put("prk", new byte[] { 1, 2, 3 });
        m.setProperty("pinc", "3");
        // Flushing first makes the wrong-PIN check and the reopen with 1234 run against what was
        // stored.
        m.flush();
        assertWrongPin("SPRI", "4321");
        m = new PersistentMap("SPRI", true, "1234");
        assertArrayEquals(new byte[] { 1, 2, 3 }, m.getBytes("prk"));
        assertEquals("3", m.getProperty("pinc", null));
        m.flush();
    }

    /** The controller's PIN change: every store opens with the new PIN and no longer with the old. */
    @Test
    public void pinChangeRekeysEveryStore() throws Exception {
        PersistentMap m = new PersistentMap("SPRI", true, "1234");
        m.setProperty("prk", "secret");
        SafeStore safe = new SafeStore();
        safe.open("1234");
        safe.addRecord(received("5550002", "hi"));
        Entry draft = new Entry();
        draft.setLabel("draft");
        safe.saveItem(draft);
        KeyRingStore book = new KeyRingStore();
        book.load("1234");
        book.saveRing(new KeyRing("Bob", "5550002", "imei"));

        // Each holder re-keys in its own way: the map through its store, SafeStore through rename,
        // and KeyRingStore through rekey. All three are written out before any store is reopened.
        m.getStore().rekey("9876");
        safe.rename("9876");
        book.rekey("9876");
        m.flush();
        safe.closeAll();
        book.flush();

        // All five names must refuse 1234 even though only three objects were re-keyed. SREC holds
        // SafeStore's received messages, as the next test edits them through it.
        assertWrongPin("SPRI", "1234");
        assertWrongPin("SKRI", "1234");
        assertWrongPin("SREC", "1234");
        assertWrongPin("SDRF", "1234");
        assertWrongPin("SSEN", "1234");
        // Each holder must then open with 9876 and return what was put in: the property, one
        // received message, the draft and Bob's ring.
        assertEquals("secret", new PersistentMap("SPRI", true, "9876").getProperty("prk", null));
        safe = new SafeStore();
        safe.open("9876");
        assertEquals(1, safe.getRecords().size());
        assertEquals("draft", ((Entry) safe.getItems().elementAt(0)).getLabel());
        book = new KeyRingStore();
        book.load("9876");
        assertEquals("Bob", book.findRing("5550002").getName());
    }

    /** A record that no longer decodes does not shift the others: deleting one deletes that one. */
    @Test
    public void undecodableRecordLeavesTheOthersInPlace() throws Exception {
        SafeStore safe = new SafeStore();
        safe.open("1234");
        safe.addRecord(received("5550002", "one"));
        safe.addRecord(received("5550003", "two"));
        safe.addRecord(received("5550004", "three"));
        safe.closeAll();
        // SREC is opened as a plain vector to overwrite element 0 with a single byte that no
        // longer decodes.
        PersistentVector srec = new PersistentVector("SREC", true, "1234");
        srec.setElementAt(new byte[] { 0 }, 0);
        srec.flush();

        safe = new SafeStore();
        safe.open("1234");
        // Removing the 5550003 message must delete that stored record. If indices shifted past the
        // undecodable one, the 5550004 record would go instead and the final check would fail. The
        // loop runs from the end so the indices still to be visited stay valid if removeRecord
        // also takes the element out of this Vector.
        Vector inbox = safe.getRecords();
        for (int i = inbox.size() - 1; i >= 0; i--)
            if (((MessageBlock) inbox.elementAt(i)).getAddress().equals("5550003"))
                safe.removeRecord((MessageBlock) inbox.elementAt(i));
        safe.closeAll();
        safe = new SafeStore();
        safe.open("1234");
        // After a restart only 5550004 is listed: the undecodable record is not, and 5550003 is
        // gone.
        assertEquals(1, safe.getRecords().size());
        assertEquals("5550004", ((MessageBlock) safe.getRecords().elementAt(0)).getAddress());
    }

    /** A contact made from a received key keeps name, number and shared key across a restart. */
    @Test
    public void keyRingSurvivesReload() throws Exception {
        EcKeyPair me = EcKeyPair.generate(ConnectionFactory.getCurve(), new ByteRandom());
        EcKeyPair bob = EcKeyPair.generate(ConnectionFactory.getCurve(), new ByteRandom());
        // Bob's public key is wrapped, encoded and read again, so KeyRing gets an AsnReader built
        // from bytes, and the same encoding feeds the digest checked below.
        AsnReader bobKey = new AsnReader(new AsnReader(bob.getPublicKey()).getEncoded());
        KeyRingStore book = new KeyRingStore();
        book.load("1234");
        book.saveRing(new KeyRing("Bob", "5550002", bobKey, me, book));
        book.flush();

        book = new KeyRingStore();
        book.load("1234");
        KeyRing r = book.findRing("5550002");
        assertEquals("Bob", r.getName());
        assertEquals("5550002", r.getNumber());
        // The stored key must equal the secret Bob derives from my public key, and the challenge
        // must equal the KeyDigest of Bob's encoded key.
        assertArrayEquals(bob.deriveSecret(me.getPublicKey()).toByteArray(), r.getKey());
        KeyDigest d = new KeyDigest();
        d.update(bobKey.getEncoded());
        assertArrayEquals(d.digest(), r.getChallenge());
    }

    /** Received, sent and draft messages go to their own lists and stay there after a restart. */
    @Test
    public void safeStoreKeepsInboxApartFromDrafts() throws Exception {
        SafeStore safe = new SafeStore();
        safe.open("1234");
        safe.addRecord(received("5550002", "from Bob"));
        // addRecord, addSession and saveItem each write to their own list, read back with
        // getRecords, getSessions and getItems. The draft's label, kind 53 and name must all
        // survive the restart.
        safe.addSession(received("5550003", "to Cy"));
        Entry draft = new Entry();
        draft.setLabel("not sent yet");
        draft.setKind(53);
        draft.addName("5550002");
        safe.saveItem(draft);
        safe.closeAll();

        safe = new SafeStore();
        safe.open("1234");
        Vector inbox = safe.getRecords(), sent = safe.getSessions(), drafts = safe.getItems();
        assertEquals(1, inbox.size());
        assertEquals("from Bob", new String(((MessageBlock) inbox.elementAt(0)).getData(), "UTF-8"));
        assertEquals(1, sent.size());
        assertEquals("5550003", ((MessageBlock) sent.elementAt(0)).getAddress());
        assertEquals(1, drafts.size());
        assertEquals("not sent yet", ((Entry) drafts.elementAt(0)).getLabel());
        assertEquals(53, ((Entry) drafts.elementAt(0)).getKind());
        assertTrue(((Entry) drafts.elementAt(0)).containsName("5550002"));
    }

    /** An element inserted in the middle, and one removed by value, leave the order a restart reads. */
    @Test
    public void vectorKeepsOrderAfterInsertAndRemove() throws Exception {
        PersistentVector v = new PersistentVector("SDRF", true, "1234");
        // Trace: a, c, d, then b inserted at 1 gives a, b, c, d; removing the element at 3 (d)
        // leaves a, b, c. Elements added as Strings come back as byte arrays after reopening,
        // hence the new String calls.
        v.addElement("a");
        v.addElement("c");
        v.addElement("d");
        v.insertElementAt("b", 1);
        assertTrue(v.removeElement(v.elementAt(3)));
        v.flush();
        v = new PersistentVector("SDRF", true, "1234");
        assertEquals(3, v.size());
        assertEquals("abc", new String((byte[]) v.elementAt(0)) + new String((byte[]) v.elementAt(1))
                + new String((byte[]) v.elementAt(2)));
    }

    /** One update that renames a file and writes and then deletes another stores just the rename. */
    @Test
    public void updateKeepsRenameAndDropsFileDeletedAgain() throws Exception {
        RecordStorage s = new RecordStorage("SNOTE", true, "1234");
        // "old" is written before beginUpdate, so only the rename and the write and delete of tmp
        // belong to the one update. After commit and a reopen, the store must hold one file,
        // "new", with old's content {1}.
        s.writeFile("old", new byte[] { 1 });
        s.beginUpdate();
        s.rename("old", "new");
        s.writeFile("tmp", new byte[] { 2 });
        s.deleteFile("tmp");
        s.commit();
        s.close();
        s = new RecordStorage("SNOTE", true, "1234");
        assertEquals(1, s.size());
        assertArrayEquals(new byte[] { 1 }, s.readFile("new"));
    }
}
