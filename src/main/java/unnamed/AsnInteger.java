package unnamed;

/**
 * DER INTEGER, tag 2, for values that fit an int.
 */
public final class AsnInteger extends DerElement {

	public AsnInteger(DerElement derElement) throws DecodingException {
		super((byte) 2, derElement.getValue());
		if (derElement.getTag() != 2)
			throw new DecodingException(new StringBuffer("TAG: ").append(derElement.getTag()).append(
					" while needed: ").append(2).toString());
	}

	/**
	 * Shortest two's complement big-endian form, e.g. 127 gives 7F and 128 gives 00 80.
	 */
	public AsnInteger(int n) {
		super((byte) 2, toBytes(n));
	}

	public final int intValue() {
		byte[] v = getValue();
		int n = v.length > 0 && v[0] < 0 ? -1 : 0;
		for (int i = 0; i < v.length; i++)
			n = (n << 8) | (v[i] & 0xff);
		return n;
	}

	private static byte[] toBytes(int n) {
		int len = 4;
		while (len > 1 && (n >> (len * 8 - 9)) == (n >> 31))
			len--;
		byte[] b = new byte[len];
		for (int i = 0; i < len; i++)
			b[i] = (byte) (n >> ((len - 1 - i) * 8));
		return b;
	}
}
