package unnamed;

/**
 * ASN.1 codec for an elliptic-curve public key: DER SEQUENCE { OCTET STRING x, OCTET STRING y },
 * the affine coordinates as unsigned big-endian numbers of the field's byte length. The curve is
 * the shared one of {@link ConnectionFactory}.
 */
public final class AsnReader {

	private final ValueHolder key;

	/**
	 * Wraps a public key for encoding.
	 *
	 * @throws BadKeyException if the point is not on the curve
	 */
	public AsnReader(ValueHolder key) {
		if (!ConnectionFactory.getCurve().contains(key.value))
			throw new BadKeyException(null);
		this.key = key;
	}

	/**
	 * Decodes a public key.
	 *
	 * @throws DecodingException if the data is not the DER form above
	 * @throws BadKeyException if the point is not on the curve
	 */
	public AsnReader(byte[] data) throws DecodingException {
		AsnSequence seq = new AsnSequence(data, 0, data.length);
		BigInt x = new BigInt(1, new AsnOctetString(seq.getElement(0)).getValue());
		BigInt y = new BigInt(1, new AsnOctetString(seq.getElement(1)).getValue());
		EcPoint point = new EcPoint(ConnectionFactory.getCurve(), x, y);
		if (!point.curve.contains(point))
			throw new BadKeyException(null);
		this.key = new ValueHolder(point);
	}

	/** The DER encoding of the key. */
	public final byte[] getEncoded() {
		EcPoint point = key.value.normalize();
		int len = (point.curve.p.bitLength() + 7) / 8;
		AsnSequence seq = new AsnSequence();
		seq.appendElement(new AsnOctetString(toFixed(point.x, len)));
		seq.appendElement(new AsnOctetString(toFixed(point.y, len)));
		return seq.toBytes();
	}

	/** The key; every call returns the same one. */
	public final ValueHolder getKey() {
		return key;
	}

	public final ValueHolder readValue() {
		return getKey();
	}

	public final ValueHolder getKeyData() {
		return getKey();
	}

	/** Unsigned big-endian bytes of n, left-padded with zeros to len bytes. */
	private static byte[] toFixed(BigInt n, int len) {
		byte[] b = n.toByteArray();
		byte[] r = new byte[len];
		int cut = b.length > len ? b.length - len : 0;
		System.arraycopy(b, cut, r, len - (b.length - cut), b.length - cut);
		return r;
	}
}
