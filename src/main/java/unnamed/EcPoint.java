package unnamed;

/**
 * Point of an elliptic curve y^2 = x^3 + ax + b over GF(p), in Jacobian coordinates
 * (x/z^2, y/z^3). z = 0 is the point at infinity. After normalize(), z is 1 and x, y are affine.
 */
public final class EcPoint {

	public final Curve curve;
	public final BigInt x;
	final BigInt y;
	final BigInt z;

	/** Affine point (x, y). */
	public EcPoint(Curve curve, BigInt x, BigInt y) {
		this(curve, x, y, curve.one);
	}

	EcPoint(Curve curve, BigInt x, BigInt y, BigInt z) {
		this.curve = curve;
		this.x = x;
		this.y = y;
		this.z = z;
	}

	public final boolean isInfinity() {
		return z.signum() == 0;
	}

	/** The same point with z = 1 (infinity stays as it is). */
	public final EcPoint normalize() {
		if (isInfinity() || z.equals(curve.one))
			return this;
		BigInt p = curve.p;
		BigInt zi = z.modInverse(p);
		BigInt zi2 = zi.multiply(zi).mod(p);
		return new EcPoint(curve, x.multiply(zi2).mod(p), y.multiply(zi2).multiply(zi).mod(p), curve.one);
	}

	/** k times this point, by double-and-add from the top bit; k must not be negative. */
	public final EcPoint multiply(BigInt k) {
		EcPoint r = curve.infinity;
		for (int i = k.bitLength() - 1; i >= 0; i--) {
			r = r.twice();
			if (k.testBit(i))
				r = r.add(this);
		}
		return r;
	}

	/** this + q. */
	final EcPoint add(EcPoint q) {
		if (isInfinity())
			return q;
		if (q.isInfinity())
			return this;
		BigInt p = curve.p;
		BigInt z1s = z.multiply(z).mod(p);
		BigInt z2s = q.z.multiply(q.z).mod(p);
		BigInt u1 = x.multiply(z2s).mod(p);
		BigInt u2 = q.x.multiply(z1s).mod(p);
		BigInt s1 = y.multiply(z2s).multiply(q.z).mod(p);
		BigInt s2 = q.y.multiply(z1s).multiply(z).mod(p);
		if (u1.equals(u2)) {
			if (s1.equals(s2))
				return twice();
			return curve.infinity;
		}
		BigInt h = u2.subtract(u1).mod(p);
		BigInt r = s2.subtract(s1).mod(p);
		BigInt h2 = h.multiply(h).mod(p);
		BigInt h3 = h2.multiply(h).mod(p);
		BigInt u1h2 = u1.multiply(h2).mod(p);
		BigInt x3 = r.multiply(r).subtract(h3).subtract(u1h2).subtract(u1h2).mod(p);
		BigInt y3 = r.multiply(u1h2.subtract(x3)).subtract(s1.multiply(h3)).mod(p);
		BigInt z3 = h.multiply(z).multiply(q.z).mod(p);
		return new EcPoint(curve, x3, y3, z3);
	}

	/** 2 * this. */
	final EcPoint twice() {
		if (isInfinity() || y.signum() == 0)
			return curve.infinity;
		BigInt p = curve.p;
		BigInt y2 = y.multiply(y).mod(p);
		BigInt s = curve.four.multiply(x).multiply(y2).mod(p);
		BigInt z2 = z.multiply(z).mod(p);
		BigInt m = curve.three.multiply(x).multiply(x).add(curve.a.multiply(z2).multiply(z2)).mod(p);
		BigInt x3 = m.multiply(m).subtract(s).subtract(s).mod(p);
		BigInt y3 = m.multiply(s.subtract(x3)).subtract(curve.eight.multiply(y2).multiply(y2)).mod(p);
		BigInt z3 = curve.two.multiply(y).multiply(z).mod(p);
		return new EcPoint(curve, x3, y3, z3);
	}
}
