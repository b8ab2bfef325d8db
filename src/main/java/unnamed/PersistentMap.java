/*
 * Keeps a map of names to byte arrays mirrored in a record store. The constructors that take a
 * name open the store and copy every stored entry into memory; put, remove and clear change the
 * store first and the in-memory map after. A store failure is rethrown as WrappedException and
 * leaves the in-memory map unchanged.
 */
package unnamed;

import java.util.Enumeration;

import javax.microedition.rms.RecordStoreException;

public final class PersistentMap extends ByteMap {

    private RecordStorage store;

    public PersistentMap() {
    }

    public PersistentMap(String dbName, boolean create) throws RecordStoreException {
        store = new RecordStorage(dbName, create);
        loadEntries();
    }

    public PersistentMap(String dbName, boolean create, String cryptoKey) throws RecordStoreException {
        store = new RecordStorage(dbName, create, cryptoKey);
        loadEntries();
    }

    private void loadEntries() throws RecordStoreException {
        Enumeration names = store.keys();
        while (names.hasMoreElements()) {
            String name = (String) names.nextElement();
            byte[] data = store.readFile(name);
            // super.put fills memory only; this class's put would write each entry back to the
            // store.
            super.put(name, data);
        }
    }

    public final synchronized Object remove(Object key) {
        if (containsKey(key)) {
            try {
                // The returned bytes come from the store, not from the in-memory copy.
                byte[] data = store.readFile((String) key);
                store.deleteFile((String) key);
                super.remove(key);
                return data;
            } catch (Throwable e) {
                throw new WrappedException(e);
            }
        } else {
            // A missing key touches neither the store nor the map.
            return null;
        }
    }

    public final RecordStorage getStore() {
        return store;
    }

    public final void flush() throws RecordStoreException {
        store.close();
    }

    public final synchronized Object put(Object key, Object value) {
        try {
            // Keys must be Strings and values byte arrays; any other type fails the cast here and
            // is wrapped.
            store.writeFile((String) key, (byte[]) value);
        } catch (Throwable e) {
            throw new WrappedException(e);
        }
        return super.put(key, value);
    }

    /** Stores a string under a key; the same as putString. */
    public final Object setProperty(String key, String value) {
        return putString(key, value);
    }

    /** The string under key, or def if there is none. */
    public final String getProperty(String key, String def) {
        return getStringOrDefault(key, def);
    }

    public final synchronized void clear() {        
        try {
            store.clear();
        } catch (Throwable e) {
            throw new WrappedException(e);
        }
        super.clear();
    }
}
