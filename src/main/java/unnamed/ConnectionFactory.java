package unnamed;

/**
 * Provides the elliptic curve the keys use. The curve is built on a background thread and
 * delivered to a listener as event 1; the one instance is shared.
 */
public final class ConnectionFactory implements Runnable {

	/** Prime-field curve. */
	public static final int DEFAULT_TYPE = 0;

	private static Curve curve;

	private final ConnectionListener listener;

	private ConnectionFactory(ConnectionListener listener) {
		this.listener = listener;
	}

	/**
	 * Starts building the curve of the given size and type; only 256 bits (NIST P-256, secp256r1)
	 * of DEFAULT_TYPE is known.
	 */
	public static void openAsync(int bits, int type, ConnectionListener listener) {
		if (bits != 256 || type != DEFAULT_TYPE)
			throw new IllegalArgumentException("Unsupported curve: " + bits);
		new Thread(new ConnectionFactory(listener)).start();
	}

	public final void run() {
		listener.onConnectionEvent(1, getCurve());
	}

	/** The shared P-256 curve, built on first use. */
	static synchronized Curve getCurve() {
		if (curve == null) {
			curve = new Curve(
				new BigInt("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFF", 16),
				new BigInt("FFFFFFFF00000001000000000000000000000000FFFFFFFFFFFFFFFFFFFFFFFC", 16),
				new BigInt("5AC635D8AA3A93E7B3EBBD55769886BC651D06B0CC53B0F63BCE3C3E27D2604B", 16),
				new BigInt("6B17D1F2E12C4247F8BCE6E563A440F277037D812DEB33A0F4A13945D898C296", 16),
				new BigInt("4FE342E2FE1A7F9B8EE7EB4A7C0F9E162BCE33576B315ECECBB6406837BF51F5", 16),
				new BigInt("FFFFFFFF00000000FFFFFFFFFFFFFFFFBCE6FAADA7179E84F3B9CAC2FC632551", 16));
		}
		return curve;
	}
}
