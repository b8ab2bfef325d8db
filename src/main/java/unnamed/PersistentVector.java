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
		
		public PersistentVector(String file, boolean create, String pass) throws RecordStoreException {
			store = new RecordStorage(file, create, pass);
			loadElements();
		}
		
	// Key rename
	
		public final void setName(String name) throws RecordStoreException {
			store.rekey(name);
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
			int i = store.size();
			for (int k = 0; k < i; k++) {
				super.addElement("");
			}
			
			String num;
			for (Enumeration enm = store.keys(); enm.hasMoreElements(); super.setElementAt(store.readFile(num), Integer.parseInt(num))) {
				num = (String) enm.nextElement();
			}
		}
	
	// Overrides
	
		/** Adds an element. */
		public final synchronized void addElement(Object obj) {
			byte valByte[] = toBytes(obj);
			super.addElement(valByte);
			// Written after the in-memory add, so size() - 1 is the new index.
			storeElement(size() - 1, valByte);
		}
		
		/** Inserts an element. */		
		public final synchronized void insertElementAt(Object obj, int indxInt) {
			byte valByte[] = toBytes(obj);
			// Checks the index first, so a bad index throws before the store is touched.
			if (indxInt < 0 || indxInt > size()) {
				throw new ArrayIndexOutOfBoundsException(indxInt);
			}
			// Files from indxInt up are renamed one higher and the new element written at indxInt,
			// all inside one store update. The element enters memory only after commit. On failure
			// the store rolls back and the vector is unchanged.
			try {
				store.beginUpdate();
				shiftIndices(indxInt, 1);
				storeElement(indxInt, valByte);
				store.commit();
			} catch (Throwable e) {
				store.rollback();
				throw new WrappedException(e);
			}
			
			super.insertElementAt(valByte, indxInt);
		}
		
		/** Sets an element. */
		public final synchronized void setElementAt(Object obj, int indexInt2) {
			byte valByte[] = toBytes(obj);
			super.setElementAt(valByte, indexInt2);
			storeElement(indexInt2, valByte);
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
		public final synchronized boolean removeElement(Object ob1) {
			int elInt;
			if ((elInt = indexOf(ob1)) >= 0) {
				removeElementAt(elInt);
			}
			
			return elInt >= 0;
		}
		
		/** Removes the element at a specific index. */
		public final synchronized void removeElementAt(int index2) {
			// Checks the index first, so a bad index throws before the store is touched.
			elementAt(index2);

			try {
				store.beginUpdate();
				// The file is renamed to "d" + index, deleted, and the files above it are shifted
				// down by one. The element leaves memory only after commit. On failure the store
				// rolls back and the vector is unchanged.
				store.rename((new StringBuffer()).append(index2).toString(), (new StringBuffer("d")).append(index2).toString());
				store.deleteFile((new StringBuffer("d")).append(index2).toString());
				shiftIndices(index2 + 1, -1);
				store.commit();
			} catch (Throwable eeS) {
				store.rollback();
				throw new WrappedException(eeS);
			}

			super.removeElementAt(index2);
		}
		
		/** Removes the first elements. */
		public final synchronized void removeFirstElements(int loc, int quant) {
			// A count larger than size() is rejected before anything is removed.
			if (quant > size()) {
				throw new IllegalArgumentException();
			}
			try {
				store.beginUpdate();

				for (int i = 0; i < quant; i++) {
					store.rename((new StringBuffer()).append(i).toString(), (new StringBuffer("d")).append(i).toString());
					store.deleteFile((new StringBuffer("d")).append(i).toString());
				}

				// For example, with size 5 and quant 2, files 2, 3 and 4 become 0, 1 and 2.
				shiftIndices(quant, -quant);
				for (int j = 0; j < quant; j++) {
					super.removeElementAt(0);
				}

				store.commit();
			} catch (Throwable eeS) {
				store.rollback();
				throw new WrappedException(eeS);
			}
		}
	
	// Storer
	
		/** Store values based on their indices. */
		private void storeElement(int indxInt3, byte by[]) {
			try {
				store.writeFile((new StringBuffer()).append(indxInt3).toString(), by);
			} catch (Throwable eee) {
				throw new WrappedException(eee);
			}
		}
		
		/** Rearranges the indicies, relative to a particular index. */
		private void shiftIndices(int index4, int val) throws RecordStoreException {
			// An upward shift renames the top file first, so no file is renamed onto one not yet moved.
			int step = val > 0 ? -1 : 1;
			for (int j = val > 0 ? size() - 1 : index4; j >= index4 && j < size(); j += step) {
				store.rename((new StringBuffer()).append(j).toString(), (new StringBuffer()).append(j + val).toString());
			}
		}
		
		/** Converts strings to byte arrays, if not already done. */
		private static byte[] toBytes(Object ob) {
			// A byte[] is stored as given, and a String as UTF-8. Any other type is rejected.
			if (ob instanceof byte[]) {
				return (byte[]) ob;
			}
			if (ob instanceof String) {
				try {
					return ((String) ob).getBytes("UTF-8");
				} catch (UnsupportedEncodingException e) {
					return ((String) ob).getBytes();
				}
			} else {
				throw new IllegalArgumentException("Invalid data format. Expected byte[] or String");
			}
		}
}
