/*
 * Wraps a DER element with tag 4, either checking a decoded element's tag or building one from raw
 * bytes, and reads its value as text in the platform default charset.
 */
package unnamed;

public final class AsnOctetString extends DerElement {

	public AsnOctetString(DerElement derElement) throws DecodingException {
		super((byte) 4, derElement.getValue());
		if (derElement.getTag() != 4)
			throw new DecodingException(new StringBuffer("TAG: ").append(derElement.getTag()).append(
					" while needed: ").append(4).toString());
	}

	public AsnOctetString(byte[] data) {
		super((byte) 4, data);
	}

	public final String getString() {
		return new String(getValue());
	}
}
