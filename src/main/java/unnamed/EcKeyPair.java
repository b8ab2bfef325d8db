package unnamed;

/**
 * Elliptic-curve key pair: secret scalar and public point.
 */
public final class EcKeyPair
{
    public BigInt secret;
    public EcPoint publicPoint;
    
    public static EcKeyPair generate(final Curve curve, final ByteRandom byteRandom) {
        return new EcKeyPair(curve, byteRandom);
    }
    
    /**
     * Draws a candidate with the order's bit length. Because it is below twice the order, one
     * subtraction brings it into range, and zero is redrawn. With order 11, a draw of 13 becomes
     * 2.
     */
    private EcKeyPair(final Curve curve, final ByteRandom byteRandom) {
        if (curve == null) {
            throw new IllegalArgumentException("invalid argument: curve");
        }
        if (byteRandom == null) {
            throw new IllegalArgumentException("invalid argument rand");
        }
        final int bitLength = curve.order.bitLength();
        BigInt candidate;
        do {
            if ((candidate = new BigInt(bitLength, byteRandom)).compareTo(curve.order) >= 0) {
                candidate = candidate.subtract(curve.order);
            }
        } while (candidate.signum() == 0);
        this.publicPoint = curve.multiply(candidate).normalize();
        this.secret = candidate;
    }
    
    /**
     * The scalar is not range-checked.
     */
    public EcKeyPair(final Curve curve, final BigInt bigInt) {
        if (bigInt == null) {
            throw new IllegalArgumentException("invalid argument: s");
        }
        if (curve == null) {
            throw new IllegalArgumentException("invalid argument: curve");
        }
        this.publicPoint = curve.generator.multiply(bigInt).normalize();
        this.secret = bigInt;
    }
    
    /**
     * The point is stored as given, with no check that it lies on a curve.
     */
    public EcKeyPair(final BigInt secret, final ValueHolder valueHolder) {
        this.publicPoint = valueHolder.value;
        this.secret = secret;
    }
    
    public final ValueHolder getPublicKey() {
        return new ValueHolder(this.publicPoint);
    }
    
    /**
     * Returns the affine x of secret times peer point. Off-curve points and infinity are rejected.
     */
    public final BigInt deriveSecret(final ValueHolder valueHolder) {
        if (!this.publicPoint.curve.contains(valueHolder.value)) {
            throw new IllegalArgumentException("Public key don't stay on the same curve");
        }
        EcPoint ecPoint;
        if ((ecPoint = valueHolder.value.multiply(this.secret)).isInfinity()) {
            throw new RuntimeException("P is zero");
        }
        EcPoint normalize;
        return (normalize = ecPoint.normalize()).x;
    }
    
    /**
     * f must lie in 1..order. r = (x + f) mod n, with a fresh ephemeral key whenever r is 0. Then
     * s = k - d*r mod n.
     */
    public final TermPair signRandomized(final BigInt bigInt) {
        BigInt mod;
        EcKeyPair ecKeyPair;
        do {
            if (bigInt.signum() <= 0) {
                throw new IllegalArgumentException("Invalid message representative: f < 0");
            }
            if (bigInt.compareTo(this.publicPoint.curve.order) > 0) {
                throw new IllegalArgumentException("Invalid message representative: f > r");
            }
            ecKeyPair = new EcKeyPair(this.publicPoint.curve, new ByteRandom());
        } while ((mod = ecKeyPair.publicPoint.x.add(bigInt).mod(this.publicPoint.curve.order)).equals(BigInt.ZERO));
        return new TermPair(mod, ecKeyPair.secret.subtract(this.secret.multiply(mod)).mod(this.publicPoint.curve.order), 1);
    }
    
    /**
     * r = x mod n and s = (f + r*d) / k mod n. A new ephemeral key is drawn if either value is 0.
     */
    public final TermPair signAlternate(final BigInt bigInt) {
        EcKeyPair ecKeyPair;
        BigInt mod;
        BigInt mod2;
        do {
            if (bigInt.signum() <= 0) {
                throw new IllegalArgumentException("Invalid message representative: f < 0");
            }
            if (bigInt.compareTo(this.publicPoint.curve.order) > 0) {
                throw new IllegalArgumentException("Invalid message representative: f > r");
            }
        } while ((mod = (ecKeyPair = new EcKeyPair(this.publicPoint.curve, new ByteRandom())).publicPoint.x.mod(this.publicPoint.curve.order)).equals(BigInt.ZERO)
                || (mod2 = bigInt.add(mod.multiply(this.secret)).multiply(ecKeyPair.secret.modInverse(this.publicPoint.curve.order)).mod(this.publicPoint.curve.order)).equals(BigInt.ZERO));
        return new TermPair(mod, mod2, 0);
    }
}
