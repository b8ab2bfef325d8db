package com.garneno.miabo;

import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

import unnamed.AppLog;
import unnamed.DecodingException;
import unnamed.EntryOrder;
import unnamed.MessageBlock;
import unnamed.SortedVector;
import unnamed.PersistentVector;
import unnamed.SerializedRecord;

public final class SMSStore {
    private SortedVector entries;
    private Vector entryList;
    private PersistentVector store;

    public SMSStore(String id, String key) throws RecordStoreException {
        entries = new SortedVector(new EntryOrder());
        entryList = new Vector();
        try {
            // A record that fails to decode is logged with its index and left out of the ordered
            // list; entryList keeps a null in its place, so its positions still match store's.
            // Store open errors are logged with the id and rethrown.
            store = new PersistentVector(id, true, key);
            for (int i = 0; i < store.size(); i++) {
                try {
                    MessageBlock entry = (new SerializedRecord((byte[]) store.elementAt(i))).decode();
                    entryList.addElement(entry);
                    entries.addElement(entry);
                } catch (DecodingException e) {
                    AppLog.log("index " + i);
                    AppLog.logException(e);
                    entryList.addElement(null);
                }
            }
        } catch (RecordStoreException e) {
            AppLog.log("SMSStore.ctor " + id);
            AppLog.logException(e);
            throw e;
        }
    }

    public final synchronized void addEntry(MessageBlock entry) {
        entries.addElement(entry);
        entryList.addElement(entry);
        store.addElement(entry.toBytes());
    }

    public final synchronized void removeEntry(MessageBlock entry) {
        // The entryList position is used as the record position in store, so both change together.
        int idx = entryList.indexOf(entry);
        if (idx < 0) return;
        entries.removeElement(entry);
        entryList.removeElementAt(idx);
        store.removeElementAt(idx);
    }

    public final synchronized void updateEntry(MessageBlock entry) {
        // Marked valid even when the entry is not in this store.
        entry.setValid(true);
        int idx = entryList.indexOf(entry);
        if (idx < 0) return;
        store.setElementAt(entry.toBytes(), idx);
    }    

    public final synchronized Vector getEntries() {
        // Returns the ordered vector itself, so callers see later changes.
        return entries;
    }

    /** Re-keys the store with a new passphrase. */
    public final synchronized void rekey(String key) throws RecordStoreException {
        store.rekey(key);        
    }

    public final synchronized void close() throws RecordStoreException {
        store.flush();
    }
}
