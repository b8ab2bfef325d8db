package unnamed;

/**
 * Hex representation of byte arrays.
 */
public final class HexEncoder {

	private static final char[] DIGITS = "0123456789ABCDEF".toCharArray();

	/** Returns two upper-case hex digits per byte. */
	public static String encode(byte[] data) {
		StringBuffer sb = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			sb.append(DIGITS[(data[i] >> 4) & 0xf]);
			sb.append(DIGITS[data[i] & 0xf]);
		}
		return sb.toString();
	}
}
