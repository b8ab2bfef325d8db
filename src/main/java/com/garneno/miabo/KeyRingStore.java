/*
 * Keeps the key rings of one safe in a table keyed by phone number, mirrored in a persistent map.
 * load must run first, because it opens the map used by the other writers; only flush checks for
 * null. Lookups also match numbers that differ by a prefix.
 */
package com.garneno.miabo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStoreException;

import unnamed.AppLog;
import unnamed.PersistentMap;
import unnamed.SortedVector;

/** Holds the key rings of a safe, backed by a persistent store. */
public final class KeyRingStore {

    private Hashtable entries = new Hashtable();
    private PersistentMap store;


    /**
     * Each ring's number is overwritten with its record key so that the table and the store stay
     * keyed alike. A ring whose decoding hit an IOException is still added.
     */
    public final void load(String safebox)throws RecordStoreException {
        try {
            store = new PersistentMap("SKRI", true, safebox);
            for (Enumeration e = store.keys(); e.hasMoreElements(); ) {
                String name = (String) e.nextElement();
                InputStream inputstream = new ByteArrayInputStream(store.getBytes(name));
                KeyRing r = new KeyRing();
                try {
                    r.load(inputstream);
                    inputstream.close();
                } catch (IOException ignore) { }
                r.setNumber(name);
                entries.put(name, r);
            }
        } catch (RecordStoreException e) {
            AppLog.log("KeyRingStore.init");
            AppLog.logException(e); throw e;
        }
    }


    /**
     * An exact key is tried first, then any key where one number ends with the other, so "5551234"
     * finds "+15551234". The first such key enumerated wins.
     */
    public final synchronized KeyRing findRing (String name) {
        if (entries.containsKey(name))
            return (KeyRing) entries.get(name);

        for (Enumeration e = entries.keys(); e.hasMoreElements(); ) {
            String s = (String) e.nextElement();
            if (s.endsWith(name) || name.endsWith(s))
                return (KeyRing) entries.get(s);
        }
        return null;
    }


    public final synchronized void saveRing (KeyRing ring) {
        KeyRing existing;
        // A ring that was found only by suffix is removed, so it does not remain beside the new
        // one under a different key.
        if (contains(ring.getNumber())
                && ! (existing = findRing(ring.getNumber())).getNumber().equals (ring.getNumber())) {
            removeRing (existing.getNumber());
        }

        String number = ring.getNumber();
        entries.put (number, ring);

        ByteArrayOutputStream outputstream = new ByteArrayOutputStream();
        try {
            // An IOException leaves the ring in the table but not in the store.
            ring.store(outputstream, null);
            store.put(number, outputstream.toByteArray());
            outputstream.close();
        } catch (IOException ignore) { }
    }


    public final synchronized int size() {
        return entries.size();
    }


    public final synchronized boolean contains(String number) {
        return findRing(number) != null;
    }


    public final synchronized void removeRing (String name) {
        entries.remove (name);
        store.remove (name);
    }


    public final synchronized void removeName(String name) throws RecordStoreException {
        store.getStore().deleteFile (name);
    }


    public final synchronized void flush() throws RecordStoreException {
        if (store != null)
            store.flush();
    }


    /** Re-keys the store with a new passphrase. */
    public final synchronized void rekey(String safebox) throws RecordStoreException {
        store.getStore().rekey(safebox);
    }


    public final synchronized SortedVector list (boolean excludeIndicators) {
        Enumeration e = entries.elements();
        SortedVector v = new SortedVector (new NameComparator());

        while (e.hasMoreElements()) {
            KeyRing kr = (KeyRing) e.nextElement();
            // Rings with no "k" entry, such as ones built without a password, are skipped; the
            // result is sorted by name.
            if (excludeIndicators && kr.getKey() == null)
                continue;
            else
            	v.addElement(kr);
        }
        return v;
    }
}
