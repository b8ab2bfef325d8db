package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * A DER element that represents a sequence of DER elements.
 */
public class TlvSequence extends DerElement {

	/**
	 * Constructor to make a sequence out of a value; the tag is always 48.
	 * 
	 * @param tag
	 *            ignored
	 * @param value
	 *            the content to use
	 */
	protected TlvSequence(final byte tag, final byte[] value) {
		// 48 is 0x30, the DER SEQUENCE tag with the constructed bit set.
		super((byte) 48, value);
	}

	/**
	 * Constructor to read a hierarchy out of an ASN.1 BER/DER encoded stream
	 * 
	 * @param data
	 *            an InputStream that must contain a BER/DER encoded object
	 * @throws IOException
	 *             if the end of stream was reached prematurely
	 * @throws EndOfDataException
	 *             if an element was too short
	 */
	public TlvSequence(final InputStream data) throws IOException,
			EndOfDataException {
		super(data);
	}

	/**
	 * Constructor to create from a raw TLV structure. Might contain junk data
	 * at the end, but the first element will be the one that is attempted to be
	 * used.
	 * 
	 * @param value
	 *            a byte array that must contain a BER/DER encoded object
	 * @param offset
	 *            the start of the object in the array
	 * @param len
	 *            the available length
	 */
	public TlvSequence(byte[] value, int offset, int len)
			throws EndOfDataException {
		super(value, offset, len);
	}

	/**
	 * Appends a single element to the end of this list of elements.
	 * 
	 * @param element
	 *            the element to append
	 */
	public final void appendElement(final DerElement element) {
		// The child's full encoding (tag, length and value) is appended; empty content simply
		// takes it.
		byte[] content = element.toBytes();
		byte[] enc = getValue();

		if (enc == null) {
			setValue(content);
		} else {
			byte[] b = new byte[enc.length + content.length];
			System.arraycopy(enc, 0, b, 0, enc.length);
			System.arraycopy(content, 0, b, enc.length, content.length);
			setValue(b);
		}
	}

	/**
	 * Retrieves the element situated at the specified position.
	 * 
	 * @param position
	 *            the position of the required element
	 * @return the required element
	 * @throws EndOfDataException
	 *             if the element was not present in the stream
	 */
	public final DerElement getElement(final int position)
			throws EndOfDataException {
		int offset = 0;
		final byte[] data = getValue();

		// Skips position elements by summing each one's full size, which is tag byte plus length
		// bytes plus content. Assumes single-byte tags.
		for (int i = 0; i < position; i++) {
			final DerElement current = new DerElement(data, offset, data.length
					- offset);
			int len = current.getLength();

			// Long form adds one count byte plus base length bytes, e.g. len 300 needs 2 bytes,
			// giving 300 + 2 + 2 = 304.
			if (len >= 128) {
				int base = 0;
				int calc = len;

				while (calc != 0) {
					calc /= 256;
					base++;
				}

				len += base + 2;
			} else {
				// Short form adds the tag byte and one length byte, e.g. len 5 takes 7 bytes.
				len += 2;
			}

			offset += len;
		}

		return new DerElement(getValue(), offset, getLength() - offset);
	}

	/**
	 * Determines if this TlvSequence has an element at the specified position.
	 * 
	 * @param position
	 *            the 0-relative position of the element, must be equal to or
	 *            greater than 0
	 * @throws IllegalArgumentException
	 *             if position is less than 0
	 * @return true if the element was found, false otherwise
	 */
	public final boolean hasElementAt(final int position) {
		if (position < 0) {
			throw new IllegalArgumentException("Invalid position: " + position);
		}

		// The whole content is split on every call, so the cost grows with the sequence length.
		return (position < splitElements().size());
	}

	/**
	 * Collects each element's encoding in order. A truncated or malformed tail raises
	 * EndOfDataException, which ends the list at the last complete element.
	 */
	private Vector splitElements() {
		final Vector list = new Vector();

		try {
			byte[] bytes = getValue();

			for (int offset = 0; offset < bytes.length;) {
				DerElement next = new DerElement(bytes, offset, bytes.length - offset);
				byte[] encoded = next.toBytes();
				list.addElement(encoded);
				offset += encoded.length;
			}
		} catch (EndOfDataException eof) {
			// this is not considered a problem
		}

		return list;
	}
}
