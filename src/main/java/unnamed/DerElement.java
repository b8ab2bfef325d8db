/*
 * Holds one tag-length-value element in BER/DER style: a one-byte tag and a byte-array value.
 * Elements are built from a tag and value, copied from another element, or parsed from a stream or
 * byte range. Parsing accepts short-form, long-form and indefinite lengths. toBytes writes the
 * tag, then a short or long-form length, then the value, and toString renders that encoding as
 * hex.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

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
				// Stores a private copy, so later changes to the caller's array do not reach this
				// element; a null argument becomes an empty value.
				value = new byte[valueArray.length];
				System.arraycopy(valueArray, 0, value, 0, valueArray.length);
				return;
			} else {
				value = new byte[0];
				return;
			}
		}
	
	// Construct

		public DerElement(DerElement element) {
			// Passes the other element's raw array, which setValue copies, so the two elements
			// share no storage.
			this(element.getTag(), element.value);
		}
	
		public DerElement(InputStream inBytes) throws IOException, EndOfDataException {
			parse(inBytes);
		}
	
		public DerElement(byte buf[], int offset, int length) throws EndOfDataException {
			ByteArrayInputStream inBytes = new ByteArrayInputStream(buf, offset, length);
			try {
				parse(inBytes);
			} catch (IOException ex) {
				// Any IOException from parsing is rethrown unchecked, so this constructor declares
				// only EndOfDataException.
				throw new RuntimeException(ex.toString());
			}
		}
	
		public DerElement(byte tag, byte value[]) {
			this.tag = tag;
			setValue(value);
		}
	
	// Serialisation
	
		public final byte[] toBytes() {
			int remaining = 0;
			int valueLength = value.length;
			byte encoded[];
			
			// Lengths under 128 fit the short form, a single length byte; for example a 5-byte
			// value encodes as tag, 0x05, then the 5 bytes.
			if (valueLength >= 128) {
				int rest = valueLength;
				int lengthBytes;
				// Counts the base-256 digits of the length; for 300, 300/256 is 1 and 1/256 is 0,
				// so 2 length bytes and a second byte of 0x82.
				for (lengthBytes = 0; rest != 0; lengthBytes++) {
					rest = rest / 256;
				}
				
				encoded = new byte[1 + lengthBytes + valueLength + 1];
				encoded[0] = getTag();
				encoded[1] = (byte) (128 + lengthBytes);
				remaining = valueLength;
				for (int k = 0; k < lengthBytes; k++) {
					encoded[2 + (lengthBytes - k - 1)] = (byte) (remaining >> k * 256);
					remaining = remaining / 256;
				}

				System.arraycopy(value, 0, encoded, lengthBytes + 2, valueLength);
			} else {
				encoded = new byte[valueLength + 2];
				encoded[0] = getTag();
				encoded[1] = (byte) valueLength;
				System.arraycopy(value, 0, encoded, 2, valueLength);
			}
			return encoded;
		}
	
	// Parse
	
		private void parse(InputStream inBytes) throws IOException, EndOfDataException {
			tag = (byte) inBytes.read();
			if (tag == -1) {
				throw new EndOfDataException();
			}
			int len = inBytes.read();
			ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
			// A length byte of 0x80 marks an indefinite length; the value runs until a pair of
			// zero bytes or end of stream, and a single zero byte inside the data is kept.
			if (len == 128) {
				// Indefinite length: reads until two zero bytes.
				boolean endFound = false;
				int current = inBytes.read();
				do {
					if (endFound || current == -1) {
						break;
					}
					if (current == 0) {
						int next;
						if ((next = inBytes.read()) == 0) {
							endFound = true;
						} else {
							if (next == -1) {
								current = next;
							} else {
								outBytes.write(current);
								outBytes.write(next);
								current = inBytes.read();
							}
						}
					} else {
						outBytes.write(current);
						current = inBytes.read();
					}
				} while (true);
			} else {
				int valueLength;

				// Long form: the low seven bits give how many length bytes follow, read
				// big-endian; for 0x82 0x01 0x2C the length is 0x012C, or 300.
				if ((len & 0x80) == 128) {
					len = len & 0x7f;
					byte lengthBytes[] = new byte[len];
					if (inBytes.read(lengthBytes) != len) {
						throw new EndOfDataException();
					}

					valueLength = 0;
					for (int k = 0; k < len; k++) {
						valueLength = (valueLength << 8) + (lengthBytes[k] & 0xff);
					}
				} else {
					valueLength = len & 0xff;
				}

				// Reads exactly valueLength bytes, failing with EndOfDataException if the stream
				// ends first.
				for (int k = 0; k < valueLength; k++) {
					int b = inBytes.read();
					if (b == -1) {
						throw new EndOfDataException();
					}
					outBytes.write(b);
				}
			}

			value = outBytes.toByteArray();
		}

	// String converter
	
		public String toString() {
			return HexEncoder.encode(toBytes());
		}
}
