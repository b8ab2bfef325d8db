/*
 * Constructs a DER element with tag 48 from a decoded element, an input stream or a byte range, or
 * as an empty one, and rejects any source whose tag is not 48 with DecodingException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class AsnSequence extends TlvSequence {

	public AsnSequence(DerElement derElement) throws DecodingException {
		super((byte) 48, derElement.getValue());
		if (derElement.getTag() != 48)
			throw new DecodingException(new StringBuffer("TAG: ").append(derElement.getTag()).append(
					" while needed: ").append(48).toString());
	}

	public AsnSequence() {
		super((byte) 48, null);
	}

	public AsnSequence(InputStream inputStream) throws IOException, DecodingException {
		// The stream and byte-range constructors let the superclass read the tag first and only
		// test it afterwards.
		super(inputStream);
		if (getTag() != 48)
			throw new DecodingException(new StringBuffer("TAG: ").append(getTag()).append(
					" while needed: ").append(48).toString());
	}

	public AsnSequence(byte[] bytes, int offset, int len) throws DecodingException {
		super(bytes, offset, len);
		if (getTag() != 48)
			throw new DecodingException(new StringBuffer("TAG: ").append(getTag()).append(
					" while needed: ").append(48).toString());
	}

}
