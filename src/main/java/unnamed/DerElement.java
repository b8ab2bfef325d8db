package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * One tag-length-value element with a single-byte tag.
 */
public class DerElement {

	// Tag
	
		private int tag;
		
		public byte getTag() {
			return (byte) tag;
		}

	// Value
	
		private byte[] value;
		
		/** Returns the length of the value. */
		public final int getLength() {
			return value.length;
		}
		
		/** Returns the value. */
		public final byte[] getValue() {
			return value;
		}
		
		/** Returns the value; the same as getValue. */
		public final byte[] getBytes() {
			return getValue();
		}
		
		/** Sets the value. */
		public final void setValue(byte valueArray[]) {
			if (valueArray != null) {
				// The value is copied in here, but getValue returns the internal array, so changes
				// made through it alter this element. A null value becomes an empty array.
				value = new byte[valueArray.length];
				System.arraycopy(valueArray, 0, value, 0, valueArray.length);
				return;
			} else {
				value = new byte[0];
				return;
			}
		}
	
	// Construct

		public DerElement(DerElement enI) {
			this(enI.getTag(), enI.value);
		}
	
		public DerElement(InputStream inBytes) throws IOException, EndOfDataException {
			parse(inBytes);
		}
	
		public DerElement(byte buf[], int offset, int length) throws EndOfDataException {
			ByteArrayInputStream inBytes = new ByteArrayInputStream(buf, offset, length);
			try {
				parse(inBytes);
			} catch (IOException ex) {
				throw new RuntimeException(ex.toString());
			}
		}
	
		public DerElement(byte tagToAdd, byte valAr[]) {
			tag = tagToAdd;
			setValue(valAr);
		}
	
	// Serialisation
	
		public final byte[] toBytes() {
			int iB = 0;
			int valL = value.length;
			int valBytes = valL;
			byte returnBytes[];
			
			// Values of 128 bytes or more use the long form: 0x80 plus the count of length bytes,
			// then the length big-endian. For example, a length of 300 gives 0x82 0x01 0x2C.
			if (valL >= 128) {
				int finA = valL;
				int addBt;
				for (addBt = 0; finA != 0; addBt++) {
					finA = finA / 256;
				}
				
				returnBytes = new byte[1 + addBt + valL + 1];
				returnBytes[0] = getTag();
				returnBytes[1] = (byte) (128 + addBt);
				iB = valL;
				for (int k = 0; k < addBt; k++) {
					returnBytes[2 + (addBt - k - 1)] = (byte) (iB >> k * 256);
					iB = iB / 256;
				}

				System.arraycopy(value, 0, returnBytes, addBt + 2, valL);
			} else {
				// Short form, with the length in one byte.
				returnBytes = new byte[valBytes + 2];
				returnBytes[0] = getTag();
				returnBytes[1] = (byte) valBytes;
				System.arraycopy(value, 0, returnBytes, 2, valBytes);
			}
			return returnBytes;
		}
	
	// Parse
	
		private void parse(InputStream inBytes) throws IOException, EndOfDataException {
			// An empty stream throws EndOfDataException.
			tag = (byte) inBytes.read();
			if (tag == -1) {
				throw new EndOfDataException();
			}
			int len = inBytes.read();
			ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
			// Indefinite length: bytes are copied until a 00 00 pair or the end of the stream. A
			// single 0 followed by another byte is kept.
			if (len == 128) {
				// Indefinite length: reads until two zero bytes.
				boolean cont = false;
				int great = inBytes.read();
				do {
					if (cont || great == -1) {
						break;
					}
					if (great == 0) {
						int checkGreat;
						if ((checkGreat = inBytes.read()) == 0) {
							cont = true;
						} else {
							if (checkGreat == -1) {
								great = checkGreat;
							} else {
								outBytes.write(great);
								outBytes.write(checkGreat);
								great = inBytes.read();
							}
						}
					} else {
						outBytes.write(great);
						great = inBytes.read();
					}
				} while (true);
			} else {
				int lenArLen;

				// The low 7 bits give the count of length bytes, which are read big-endian. A
				// short read of the length throws.
				if ((len & 0x80) == 128) {
					len = len & 0x7f;
					byte lenAr[] = new byte[len];
					if (inBytes.read(lenAr) != len) {
						throw new EndOfDataException();
					}

					lenArLen = 0;
					for (int k = 0; k < len; k++) {
						lenArLen = (lenArLen << 8) + (lenAr[k] & 0xff);
					}
				} else {
					lenArLen = len & 0xff;
				}

				// A value shorter than its declared length throws EndOfDataException.
				for (int k = 0; k < lenArLen; k++) {
					int curInBytes = inBytes.read();
					if (curInBytes == -1) {
						throw new EndOfDataException();
					}
					outBytes.write(curInBytes);
				}
			}

			value = outBytes.toByteArray();
		}

	// String converter
	
		public String toString() {
			// Hex of the full encoding, tag and length included.
			return HexEncoder.encode(toBytes());
		}
}
