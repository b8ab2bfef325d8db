package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.rms.RecordStoreException;

/**
 * A Vector mirrored to a RecordStorage. Each element is held as a byte[] and stored in a file
 * named by its decimal index, so file names must stay 0..size()-1.
 */
public final class PersistentVector extends Vector {

	// Instance Variables
	
		/** The backing store. */
		private RecordStorage store;
	
	// Constructors
	
		public PersistentVector() {}
		
		public PersistentVector(String name, boolean create, String passphrase) throws RecordStoreException {
			store = new RecordStorage(name, create, passphrase);
			loadElements();
		}
		
	// Key rename
	
		public final void rekey(String passphrase) throws RecordStoreException {
			store.rekey(passphrase);
		}
		
		/** Returns the store. */
		public final RecordStorage getStore() {
			return store;
		}
		
	// Save
	
		public final void flush() throws RecordStoreException {
			// Closing the store is what persists it.
			store.close();
			return;
		}
	
	// Loader
	
		/** Loads the elements from the store. */
		private void loadElements() throws RecordStoreException {
			// Fills the vector with placeholders, then puts each file at the index given by its
			// name. A name that is not a number or is out of range throws.
			int count = store.size();
			for (int k = 0; k < count; k++) {
				super.addElement("");
			}
			
			String name;
			for (Enumeration names = store.keys(); names.hasMoreElements(); super.setElementAt(store.readFile(name), Integer.parseInt(name))) {
				name = (String) names.nextElement();
			}
		}
	
	// Overrides
	
		/** Adds an element. */
		public final synchronized void addElement(Object obj) {
			byte data[] = toBytes(obj);
			super.addElement(data);
			// Written after the in-memory add, so size() - 1 is the new index.
			storeElement(size() - 1, data);
		}
		
		/** Inserts an element. */		
		public final synchronized void insertElementAt(Object obj, int index) {
			byte data[] = toBytes(obj);
			// Checks the index first, so a bad index throws before the store is touched.
			if (index < 0 || index > size()) {
				throw new ArrayIndexOutOfBoundsException(index);
			}
			// Files from index up are renamed one higher and the new element written at index,
			// all inside one store update. The element enters memory only after commit. On failure
			// the store rolls back and the vector is unchanged.
			try {
				store.beginUpdate();
				shiftIndices(index, 1);
				storeElement(index, data);
				store.commit();
			} catch (Throwable e) {
				store.rollback();
				throw new WrappedException(e);
			}
			
			super.insertElementAt(data, index);
		}
		
		/** Sets an element. */
		public final synchronized void setElementAt(Object obj, int index) {
			byte data[] = toBytes(obj);
			super.setElementAt(data, index);
			storeElement(index, data);
		}
		
		/** Removes all the elements. */
		public final synchronized void removeAllElements() {
			super.removeAllElements();
			
			try {
				store.clear();
			} catch (Throwable e) {
				throw new WrappedException(e);
			}
		}
		
		/** Removes a specific element. */
		public final synchronized boolean removeElement(Object obj) {
			int index;
			if ((index = indexOf(obj)) >= 0) {
				removeElementAt(index);
			}
			
			return index >= 0;
		}
		
		/** Removes the element at a specific index. */
		public final synchronized void removeElementAt(int index) {
			// Checks the index first, so a bad index throws before the store is touched.
			elementAt(index);

			try {
				store.beginUpdate();
				// The file is renamed to "d" + index, deleted, and the files above it are shifted
				// down by one. The element leaves memory only after commit. On failure the store
				// rolls back and the vector is unchanged.
				store.rename((new StringBuffer()).append(index).toString(), (new StringBuffer("d")).append(index).toString());
				store.deleteFile((new StringBuffer("d")).append(index).toString());
				shiftIndices(index + 1, -1);
				store.commit();
			} catch (Throwable e) {
				store.rollback();
				throw new WrappedException(e);
			}

			super.removeElementAt(index);
		}
		
		/** Removes the first elements. */
		public final synchronized void removeFirstElements(int loc, int count) {
			// A count larger than size() is rejected before anything is removed.
			if (count > size()) {
				throw new IllegalArgumentException();
			}
			try {
				store.beginUpdate();

				for (int i = 0; i < count; i++) {
					store.rename((new StringBuffer()).append(i).toString(), (new StringBuffer("d")).append(i).toString());
					store.deleteFile((new StringBuffer("d")).append(i).toString());
				}

				// For example, with size 5 and count 2, files 2, 3 and 4 become 0, 1 and 2.
				shiftIndices(count, -count);
				for (int j = 0; j < count; j++) {
					super.removeElementAt(0);
				}

				store.commit();
			} catch (Throwable e) {
				store.rollback();
				throw new WrappedException(e);
			}
		}
	
	// Storer
	
		/** Store values based on their indices. */
		private void storeElement(int index, byte data[]) {
			try {
				store.writeFile((new StringBuffer()).append(index).toString(), data);
			} catch (Throwable e) {
				throw new WrappedException(e);
			}
		}
		
		/** Rearranges the indicies, relative to a particular index. */
		private void shiftIndices(int from, int offset) throws RecordStoreException {
			// An upward shift renames the top file first, so no file is renamed onto one not yet moved.
			int step = offset > 0 ? -1 : 1;
			for (int j = offset > 0 ? size() - 1 : from; j >= from && j < size(); j += step) {
				store.rename((new StringBuffer()).append(j).toString(), (new StringBuffer()).append(j + offset).toString());
			}
		}
		
		/** Converts strings to byte arrays, if not already done. */
		private static byte[] toBytes(Object obj) {
			// A byte[] is stored as given, and a String as UTF-8. Any other type is rejected.
			if (obj instanceof byte[]) {
				return (byte[]) obj;
			}
			if (obj instanceof String) {
				try {
					return ((String) obj).getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					return ((String) obj).getBytes();
				}
			} else {
				throw new IllegalArgumentException("Invalid data format. Expected byte[] or String");
			}
		}
}
