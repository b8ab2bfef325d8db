package com.garneno.miabo;

import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

import unnamed.AppLog;
import unnamed.MessageBlock;
import unnamed.PersistentVector;

/**
 *    Provides access to the Safebox data stores.
 *
 * <p> Records, sessions and data items are kept in separate stores
 * for each safe. The safe name is supplied to {@link #open(String)}.
 */
public final class SafeStore {
    private SMSStore recordStore;
    private SMSStore sessionStore;
    private Vector cache;
    private PersistentVector dataRecords;

    /** the safebox encapsulated by this container */
    private String storeName;

    /**
     * Opens the stores of a specific safe.
     *
     * @param store the name of the safe to access
     */
    public final void open(String store) throws RecordStoreException {
        this.storeName = store;
        recordStore = new SMSStore("SREC", store);
        dataRecords = new PersistentVector("SDRF", true, store);
    }


    /**
     * Returns the historical records of SMS bearer transactions.
     *
     * @return the list of all processed outgoing/incoming SMS records
     */
    public final synchronized Vector getRecords() {
        return recordStore.getEntries();
    }


    /**
     * Returns the historical records of bearer send/receive sessions.
     * The sessions store is opened on first use.
     *
     * @return the list of all outgoing/incoming SMS sessions
     */
    public final synchronized Vector getSessions() {
        if (sessionStore == null)
            try {
                sessionStore = new SMSStore("SSEN", storeName);
            } catch (RecordStoreException e) { 
                throw new AppException(e.getMessage()); 
            }
        return this.sessionStore.getEntries();
    }


    /**
     * Returns the encapsulated data items.
     *
     * @return the list of all data items
     */
    public final synchronized Vector getItems() {
        if (cache == null) {
            cache = new Vector(dataRecords.size());
            for (int i = 0; i < dataRecords.size(); i++)
                cache.addElement(new Entry((byte[]) dataRecords.elementAt(i)));
        }
        return cache;
    }


    /**
     * Adds an SMS record to the historical records store.
     *
     * @param record  the actual SMS record involved in the transmission
     */
    public final synchronized void addRecord(MessageBlock record) {
        this.recordStore.addEntry(record);
    }


    /**
     * Adds an SMS record to the historical sessions transactions.
     *
     * @param record  the actual SMS record to add
     */
    public final synchronized void addSession(MessageBlock record) {
        if (sessionStore == null)
            getSessions();
        this.sessionStore.addEntry(record);
    }


    /**
     * Adds a new or updates the specified data item.
     * If the item is in the stored data the old version is replaced.
     * If it is new it is appended to the data store in memory.
     *
     * @param item the data item to add or update
     */
    public final synchronized void saveItem(Entry item) {
        if (cache == null)
            getItems();

        int ix;
        if ((ix = cache.indexOf(item)) >= 0) {
            cache.setElementAt(item, ix);
            dataRecords.setElementAt(item.toBytes(), ix);
        }
        else {
            cache.addElement(item);
            dataRecords.addElement(item.toBytes());
        }
    }



    /**
     * Deletes the specified message record or data item from
     * the store.
     *
     * @param item the record or data item to discard
     */
    public final synchronized void remove(Object item) {
        if (item instanceof Entry) {
            removeItem((Entry) item);
        } else {
             removeRecord((MessageBlock) item);
             removeSession((MessageBlock) item);
        }
    }

    /** Discards a message record. */
    public final synchronized void removeRecord(MessageBlock record) {
        this.recordStore.removeEntry(record);
    }

    /** Discards a message session. */
    private synchronized void removeSession(MessageBlock record) {
        getSessions();
        this.sessionStore.removeEntry(record);
    }

    /** Deletes from store the specified data item. */
    public final synchronized void removeItem(Entry item) {
        getItems();
        int ix;
        if ((ix = cache.indexOf(item)) >= 0) {
            cache.removeElementAt(ix);
            dataRecords.removeElementAt(ix);
        }
    }


    /**
     * Updates the specified record in the records store.
     *
     * @param record the actual SMS record to update
     */
    public final synchronized void updateRecord(MessageBlock record) {
        recordStore.updateEntry(record);
    }


    /** Same as {@link #countActive()}. */
    public final int size() {
        return countActive();
    }


    /**
     * Counts the records that are not yet valid.
     *
     * @return the number of records that are not valid
     */
    public final synchronized int countActive() {
        int active = 0;
        if (recordStore != null) {
            Vector current = recordStore.getEntries();
            for (int ix = 0; ix < current.size(); ix++) {
                if (! ((MessageBlock) current.elementAt(ix)).isValid())
                    active++;
            }
        }
        return active;
    }


    /** Closes down all open stores, freeing all resources. */
    public final synchronized void closeAll() {
        if (recordStore != null)
            try { recordStore.close(); } catch (RecordStoreException e) { AppLog.logException(e); }
        if (sessionStore != null)
            try { sessionStore.close(); } catch (RecordStoreException e) { AppLog.logException(e);}
        if (dataRecords != null)
            try { dataRecords.flush(); } catch (RecordStoreException e) { AppLog.logException(e);}
    }


    /**
     * Renames the associated safe.
     *
     * @param name the new name to use
     */
    public final synchronized void rename(String name) throws RecordStoreException {
        getSessions();
        getItems();
        sessionStore.rekey(name);
        recordStore.rekey(name);
        dataRecords.rekey(name);
        this.storeName = name;
    }
}
