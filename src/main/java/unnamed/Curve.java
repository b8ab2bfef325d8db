package unnamed;

/**
 * Elliptic curve y^2 = x^3 + ax + b over the prime field GF(p), with a generator point of the
 * given order.
 */
public final class Curve {

	public final BigInt order;
	public final EcPoint generator;

	final BigInt p;
	final BigInt a;
	final BigInt b;

	final BigInt one = new BigInt(1, new byte[] { 1 });
	final BigInt two = new BigInt(1, new byte[] { 2 });
	final BigInt three = new BigInt(1, new byte[] { 3 });
	final BigInt four = new BigInt(1, new byte[] { 4 });
	final BigInt eight = new BigInt(1, new byte[] { 8 });
	final EcPoint infinity;

	public Curve(BigInt p, BigInt a, BigInt b, BigInt gx, BigInt gy, BigInt order) {
		this.p = p;
		this.a = a;
		this.b = b;
		this.order = order;
		this.infinity = new EcPoint(this, one, one, BigInt.ZERO);
		this.generator = new EcPoint(this, gx, gy);
	}

	/** k times the generator. */
	public final EcPoint multiply(BigInt k) {
		return generator.multiply(k);
	}

	/**
	 * True if the point is a finite point of this curve: 0 <= x, y < p and y^2 = x^3 + ax + b.
	 */
	public final boolean contains(EcPoint point) {
		if (point == null || point.isInfinity())
			return false;
		EcPoint q = point.normalize();
		if (q.x.signum() < 0 || q.x.compareTo(p) >= 0 || q.y.signum() < 0 || q.y.compareTo(p) >= 0)
			return false;
		BigInt lhs = q.y.multiply(q.y).mod(p);
		BigInt rhs = q.x.multiply(q.x).multiply(q.x).add(a.multiply(q.x)).add(b).mod(p);
		return lhs.equals(rhs);
	}
}
