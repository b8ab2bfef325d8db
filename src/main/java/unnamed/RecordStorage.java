/*
 * A named-file layer over one MIDP record store: a table maps file names to record ids and is
 * stored in record 1, encrypted when a passphrase key is set. Outside an update, reads and writes
 * go straight to the store. Between beginUpdate and commit, writes and deletes are held in pending
 * tables and applied together, while rollback discards them. The index is saved after each direct
 * add, delete, rename or clear, and at the end of commit. rekey reads every file under the old key
 * and commits them under the new one.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final class RecordStorage {

     private RecordStore store;
     /**
      * Maps each file name to its record id as an Integer. It is filled by loadIndex and written
      * back by saveIndex.
      */
     private Hashtable index;
     /**
      * Holds plaintext bytes by name while updating. They are encrypted only when commit hands
      * them to writeFile.
      */
     private Hashtable pendingWrites;
     /**
      * Names to delete at commit. The stored value is just a placeholder.
      */
     private Hashtable pendingDeletes;
     private boolean updating = false;
     private boolean opened = false;
     /**
      * The digest of the passphrase from Sha1.digest. While it is null, records are stored and
      * read without the cipher.
      */
     private byte[] key;
     /**
      * Static, so every instance passes the same value to each encrypt and decrypt call.
      */
     public static int workFactor = 256;

     /**
      * Returns false on a null listing or on any error, so a failed listing looks the same as a
      * missing store.
      */
     public static boolean exists(String name) {
          try {
               String[] list = RecordStore.listRecordStores();
               if (list == null)
                    return false;
               for (int i = 0; i < list.length; i++)
                    if (name.equals(list[i]))
                         return true;
               return false;
          } catch (Throwable t) {
               return false;
          }
     }

     public RecordStorage(String name, boolean create) throws RecordStoreException {
          openStore(name, create);
          loadIndex();
     }

     public RecordStorage(String name, boolean create,
            String passphrase) throws RecordStoreException {
          // The key is set before loadIndex, so the index record is decrypted with it, or created
          // encrypted in an empty store.
          openStore(name, create);
          key = Sha1.digest(passphrase);
          loadIndex();
     }

     private void openStore(String name, boolean create) throws RecordStoreException {
          this.store = RecordStore.openRecordStore(name, create);
          this.index = new Hashtable();
          this.pendingWrites = new Hashtable();
          this.pendingDeletes = new Hashtable();
     }

     /**
      * Only one update can be open at a time. commit or rollback ends it.
      */
     public final void beginUpdate() {
          if (updating)
               throw new IllegalStateException("Updating in progress");
          updating = true;
     }

     public final void rekey(String passphrase) throws RecordStoreException {
          if (updating)
               throw new IllegalStateException("Updating in progress");

          try {
               beginUpdate();

               // Every file is read with the old key into pendingWrites. A failed read rolls back
               // and leaves the old key in place.
               Enumeration e = index.keys();
               while (e.hasMoreElements()) {
                    String name = (String) e.nextElement();
                    byte[] buf = readFile(name);

                    pendingWrites.put(name, buf);
               }
          } catch (RecordStoreException ex) {
               rollback();
               throw ex;
          } catch (Throwable t) {
               rollback();
               throw new WrappedException(t);
          }

          // The key is replaced only after all reads succeed, so commit writes each file encrypted
          // under the new key.
          key = Sha1.digest(passphrase);

          commit();
          saveIndex();
     }

     /**
      * Only the pending tables are dropped and the store is not touched. Renames made during the
      * update were applied to index directly, so they stay.
      */
     public final void rollback() {
          updating = false;
          pendingWrites.clear();
          pendingDeletes.clear();
     }

     public final void commit() throws RecordStoreException {
          if (!updating)
               throw new IllegalStateException("Updating not in progress");
          // The flag is cleared first so the deleteFile and writeFile calls below act on the store
          // instead of queueing again.
          updating = false;

          /*
         * Process deletions
         */
          Enumeration e = pendingDeletes.keys();
          // Deletes run before writes, so a name that was deleted and then written in one update
          // ends up as a new record holding the new data.
          while (e.hasMoreElements()) {
               String name = (String) e.nextElement();
               deleteFile(name);
          }
          pendingDeletes.clear();

          /*
         * Write out pending records
         */
          e = pendingWrites.keys();
          while (e.hasMoreElements()) {
               String name = (String) e.nextElement();
               writeFile(name, (byte[]) pendingWrites.get(
                       name));
          }
          pendingWrites.clear();

          /*
         * Save the index, which holds the renames made during the update
         */
          saveIndex();
     }

     public final void close() throws RecordStoreException {
          if (updating)
               throw new IllegalStateException("Updating in progress");
          if (store != null) {
               store.closeRecordStore();
               store = null;
          }
     }

     public final Enumeration keys() {
          return this.index.keys();
     }

     public final int size() {
          return index.size();
     }

     /**
      * Pending writes of an open update are not visible here. A null record reads as an empty
      * array without decryption, and any other record is decrypted whole when a key is set.
      */
     public final synchronized byte[] readFile(String name) throws RecordStoreException {
          int id = indexOf(name);
          if (id == -1)
               throw new IllegalArgumentException(
                       "File not found \"" + name + "\"");
          byte[] buf = store.getRecord(id);
          if (buf == null)
               buf = new byte[0];
          else if (key != null)
               buf = Cipher.decrypt(buf, 0, key,
                       workFactor);
          return buf;
     }

     public final synchronized void writeFile(String name,
            byte[] buf) throws RecordStoreException {
          // While updating, only the plaintext is queued, and the latest write to a name replaces
          // the earlier one.
          if (updating) {
               pendingWrites.put(name, buf);
               return;
          }
          if (key != null) {
               buf = Cipher.encrypt(buf, 0, key,
                       workFactor);
          }
          // A new name gets a fresh record and the index is saved at once. An existing name
          // overwrites its record in place and leaves the index unchanged.
          int id = indexOf(name);
          if (id == -1) {
               id = store.addRecord(buf, 0, buf.length);
               index.put(name, new Integer(id));
               saveIndex();
          } else
               store.setRecord(id, buf, 0, buf.length);
     }

     public final synchronized void deleteFile(String name) throws RecordStoreException {
          // A name already in the index is queued for deletion even if it also had a pending
          // write.
          if (updating) {
               // A file first written in this update is only dropped from the pending writes.
               if (pendingWrites.remove(name) == null || index.containsKey(name))
                    pendingDeletes.put(name, "");
               return;
          }
          int id = indexOf(name);
          if (id == -1)
               throw new IllegalArgumentException(
                       "File not found \"" + name + "\"");
          store.deleteRecord(id);
          index.remove(name);
          saveIndex();
     }

     /**
      * Pending work is discarded first. Then every indexed record is deleted and an empty index is
      * saved, while record 1 itself is kept.
      */
     public final synchronized void clear() throws RecordStoreException {
          rollback();
          Enumeration e = index.elements();
          while (e.hasMoreElements()) {
               int id = ((Integer) e.nextElement()).intValue();

               store.deleteRecord(id);
          }
          index.clear();
          saveIndex();
     }

     /**
      * Only the index entry moves, so the record id is kept, and an existing newName entry is
      * replaced. During an update the index is saved later by commit. A name found only in
      * pendingWrites is moved there, and a name found in neither is silently ignored.
      */
     public final void rename(String name, String newName) throws RecordStoreException {
          if (index.containsKey(name)) {
               Object value = index.get(name);
               index.remove(name);
               index.put(newName, value);
               if (!updating)
                    saveIndex();
          } else {
               if (!updating)
                    throw new IllegalArgumentException(
                            "File not found \"" + name + "\"");
               else if (pendingWrites.containsKey(name)) {
                    Object value = pendingWrites.get(name);
                    pendingWrites.remove(name);
                    pendingWrites.put(newName, value);
               }
          }
     }

     /**
      * Returns -1 when the name has no index entry.
      */
     private int indexOf(String name) {
          int id;
          Object value;

          if ((value = index.get(name)) != null) {
               id = ((Integer) value).intValue();
          } else
               id = -1;
          return id;
     }

     // record 1 holds the index that maps file names to record ids
     private void loadIndex() throws RecordStoreException {
          index.clear();

          if (store.getNumRecords() == 0) {


               byte[] buf = new byte[2]; // empty index record
               if (key != null) {
                    buf = Cipher.encrypt(buf, 0, key,
                            workFactor);
               }
               store.addRecord(buf, 0, buf.length);
               return;


          }

          byte[] buf = store.getRecord(1);


          // A decryption failure closes the store before rethrowing, so the constructor leaves no
          // store open.
          if (key != null) {
               try {
                    buf = Cipher.decrypt(buf, 0, key,
                            workFactor);
               } catch (RuntimeException e) {
                    try {
                         store.closeRecordStore();
                    } catch (Throwable t) {
                    }
                    throw e;
               }
          }

          try {
               ByteArrayInputStream bi = new ByteArrayInputStream(buf);
               DataInputStream di = new DataInputStream(bi);

               // The format is an unsigned 16-bit count, then, for each file, a modified-UTF-8
               // name followed by a 32-bit record id. For example, one file "a" with id 2 is
               // encoded as 00 01 00 01 61 00 00 00 02.
               int count = di.readUnsignedShort();
               for (int i = 0; i < count; i++) {
                    String name = di.readUTF();
                    int id = di.readInt();
                    index.put(name, new Integer(id));
               }
               di.close();
               bi.close();
          } catch (IOException e) {
               try {
                    store.closeRecordStore();
               } catch (Throwable t) {
               }
               throw new RecordStoreException("Bad index: " + e);
          }
     }

     /**
      * Writes the layout that loadIndex reads. writeShort keeps only the low 16 bits of the entry
      * count.
      */
     private void saveIndex() throws RecordStoreException {
          ByteArrayOutputStream bo = new ByteArrayOutputStream();
          DataOutputStream dout = new DataOutputStream(bo);
          try {
               dout.writeShort(index.size());
               Enumeration e = index.keys();
               while (e.hasMoreElements()) {
                    String name = (String) e.nextElement();
                    dout.writeUTF(name);
                    dout.writeInt(indexOf(name));
               }
               byte[] buf = bo.toByteArray();
               dout.close();
               bo.close();
               if (key != null) {
                    buf = Cipher.encrypt(buf, 0, key,
                            workFactor);
               }
               // The index always lives in record 1, which is overwritten in place.
               store.setRecord(1, buf, 0, buf.length);
          } catch (IOException e) {
          }
     }

     /**
      * A failure is logged and not passed to the caller.
      */
     public static void deleteStore(String name) {
          try {
               RecordStore.deleteRecordStore(name);
          } catch (Throwable t) {
               AppLog.logException(t);
          }
     }
}
