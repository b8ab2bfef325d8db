/*
 * Holds an elliptic-curve key pair: a secret scalar and its public point. generate draws a random
 * nonzero scalar below the curve order, and the other constructors either derive the point from a
 * given scalar or take both parts as given. deriveSecret multiplies a peer's point by the secret
 * and returns the x coordinate. signNr and signDsa each create a fresh random pair per attempt and
 * return a TermPair built from r, s and a flag (1 or 0).
 */
package unnamed;

public final class EcKeyPair
{
    public BigInt secret;
    public EcPoint publicPoint;
    
    public static EcKeyPair generate(final Curve curve, final ByteRandom random) {
        return new EcKeyPair(curve, random);
    }
    
    private EcKeyPair(final Curve curve, final ByteRandom random) {
        if (curve == null) {
            throw new IllegalArgumentException("invalid argument: curve");
        }
        if (random == null) {
            throw new IllegalArgumentException("invalid argument rand");
        }
        // The candidate has the same bit length as the order, so it is below twice the order and
        // one subtraction brings it into range. For example, with order 11 (4 bits) a draw of 13
        // becomes 2; a result of 0 is drawn again.
        final int bitLength = curve.order.bitLength();
        BigInt candidate;
        do {
            if ((candidate = new BigInt(bitLength, random)).compareTo(curve.order) >= 0) {
                candidate = candidate.subtract(curve.order);
            }
        } while (candidate.signum() == 0);
        // This path multiplies through curve.multiply, while the scalar constructor multiplies
        // curve.generator; both normalize the point before storing it.
        this.publicPoint = curve.multiply(candidate).normalize();
        this.secret = candidate;
    }
    
    public EcKeyPair(final Curve curve, final BigInt secret) {
        if (secret == null) {
            throw new IllegalArgumentException("invalid argument: s");
        }
        if (curve == null) {
            throw new IllegalArgumentException("invalid argument: curve");
        }
        this.publicPoint = curve.generator.multiply(secret).normalize();
        this.secret = secret;
    }
    
    /**
     * Takes the point from the holder as given, without checking that it belongs to this secret.
     */
    public EcKeyPair(final BigInt secret, final ValueHolder publicKey) {
        this.publicPoint = publicKey.value;
        this.secret = secret;
    }
    
    public final ValueHolder getPublicKey() {
        return new ValueHolder(this.publicPoint);
    }
    
    /**
     * The peer point must lie on this pair's curve, and a product at infinity is rejected. The
     * shared value is the x coordinate of the normalized product.
     */
    public final BigInt deriveSecret(final ValueHolder peerKey) {
        if (!this.publicPoint.curve.contains(peerKey.value)) {
            throw new IllegalArgumentException("Public key don't stay on the same curve");
        }
        EcPoint product;
        if ((product = peerKey.value.multiply(this.secret)).isInfinity()) {
            throw new RuntimeException("P is zero");
        }
        return product.normalize().x;
    }
    
    /**
     * f must lie in 1..order. Each try computes r = (ephemeral x + f) mod order and retries while
     * r is 0. It then returns s = (k − secret·r) mod order, where k is the ephemeral secret, with
     * flag 1.
     */
    public final TermPair signNr(final BigInt f) {
        BigInt r;
        EcKeyPair ephemeral;
        do {
            if (f.signum() <= 0) {
                throw new IllegalArgumentException("Invalid message representative: f < 0");
            }
            if (f.compareTo(this.publicPoint.curve.order) > 0) {
                throw new IllegalArgumentException("Invalid message representative: f > r");
            }
            ephemeral = new EcKeyPair(this.publicPoint.curve, new ByteRandom());
        } while ((r = ephemeral.publicPoint.x.add(f).mod(this.publicPoint.curve.order)).equals(BigInt.ZERO));
        return new TermPair(r, ephemeral.secret.subtract(this.secret.multiply(r)).mod(this.publicPoint.curve.order), 1);
    }
    
    /**
     * Computes r = ephemeral x mod order and s = (f + r·secret)·k⁻¹ mod order, and retries while
     * either one is 0. For example, with order 11, k = 4 (inverse 3), secret 2, r = 3 and f = 4, s
     * = (4 + 6)·3 mod 11 = 8. With f = 5 the sum is 11 ≡ 0, so s = 0 and the loop retries.
     */
    public final TermPair signDsa(final BigInt f) {
        EcKeyPair ephemeral;
        BigInt r;
        BigInt s;
        do {
            if (f.signum() <= 0) {
                throw new IllegalArgumentException("Invalid message representative: f < 0");
            }
            if (f.compareTo(this.publicPoint.curve.order) > 0) {
                throw new IllegalArgumentException("Invalid message representative: f > r");
            }
        } while ((r = (ephemeral = new EcKeyPair(this.publicPoint.curve, new ByteRandom())).publicPoint.x.mod(this.publicPoint.curve.order)).equals(BigInt.ZERO)
                || (s = f.add(r.multiply(this.secret)).multiply(ephemeral.secret.modInverse(this.publicPoint.curve.order)).mod(this.publicPoint.curve.order)).equals(BigInt.ZERO));
        return new TermPair(r, s, 0);
    }
}
