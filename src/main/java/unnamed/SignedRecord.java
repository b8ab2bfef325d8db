package unnamed;

/**
 * Convenience class to access and maintain signed records
 */
public final class SignedRecord extends MessageBlock {

	/**
	 * The version to encode with
	 */
	private int version;

	/**
	 * The decoded header bytes, if the record has a header.
	 */
	private byte[] header;

	/**
	 * The parsed content
	 */
	private AsnReader content;

	/**
	 * version is 52 when ascii is set and 49 otherwise; both constructors apply the same rule.
	 */
	protected SignedRecord(final ArchiveSource source, final boolean ascii) {
		super(source);
		version = ascii ? 52 : 49;
	}

	protected SignedRecord(String sender, final byte[] message,
			final long timestamp, final boolean ascii) {
		super(sender, message, timestamp);
		version = ascii ? 52 : 49;
	}

	/**
	 * Layout of data: the low 5 bits of byte 1 give a header length of 0..31, the next len bytes
	 * are a Base64 header, and all remaining bytes are Base64 content. With length 0, header stays
	 * null.
	 */
	private void parse() throws DecodingException {
		final byte[] data = payload;
		final byte len = (byte) (data[1] & 0x1f);

		if (len > 0) {
			header = new byte[len];
			System.arraycopy(data, 2, header, 0, len);
			header = Base64.decode(header);
		}

		final byte[] sigdata = new byte[data.length - 2 - len];
		System.arraycopy(data, 2 + len, sigdata, 0, sigdata.length);
		final byte[] bytes = Base64.decode(sigdata);
		content = new AsnReader(bytes);
	}

	/**
	 * Returns the public key this record carries.
	 * 
	 * @return the content
	 * @throws DecodingException
	 *             if the record could not be parsed correctly
	 */
	public final ValueHolder getKeyData() throws DecodingException {
		// Parsing is lazy and runs on the first call to either getter.
		if (content == null) {
			parse();
		}

		return content.readValue();
	}

	public final byte[] getChallenge() throws DecodingException {
		if (content == null) {
			parse();
		}

		return header;
	}

	/**
	 * Returns the version that will be used to encode the content
	 * 
	 * @return 52 for ASCII, 49 otherwise
	 */
	public final int getVersion() {
		return version;
	}

	/**
	 * Always returns null.
	 */
	public final byte[] getData() {
		return null;
	}
}
