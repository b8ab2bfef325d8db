package unnamed;

import java.math.BigInteger;
import java.util.Random;

/**
 * Immutable signed big integer; the arithmetic is done by java.math.BigInteger.
 */
public final class BigInt {

	public static final BigInt ZERO = new BigInt(BigInteger.ZERO);

	private final BigInteger value;

	private BigInt(BigInteger value) {
		this.value = value;
	}

	/** Uniformly random value in 0 .. 2^bits - 1. */
	public BigInt(int bits, Random random) {
		this(new BigInteger(bits, random));
	}

	/** Value from a sign (-1, 0, 1) and a big-endian magnitude. */
	public BigInt(int signum, byte[] magnitude) {
		this(new BigInteger(signum, magnitude));
	}

	/** Value from a string of digits in the given radix. */
	public BigInt(String digits, int radix) {
		this(new BigInteger(digits, radix));
	}

	public final int bitLength() {
		return value.bitLength();
	}

	public final boolean testBit(int n) {
		return value.testBit(n);
	}

	public final int signum() {
		return value.signum();
	}

	public final int compareTo(BigInt other) {
		return value.compareTo(other.value);
	}

	public final BigInt add(BigInt other) {
		return new BigInt(value.add(other.value));
	}

	public final BigInt subtract(BigInt other) {
		return new BigInt(value.subtract(other.value));
	}

	public final BigInt multiply(BigInt other) {
		return new BigInt(value.multiply(other.value));
	}

	/** Non-negative remainder. */
	public final BigInt mod(BigInt m) {
		return new BigInt(value.mod(m.value));
	}

	public final BigInt modInverse(BigInt m) {
		return new BigInt(value.modInverse(m.value));
	}

	/** Two's complement big-endian bytes, as BigInteger.toByteArray. */
	public final byte[] toByteArray() {
		return value.toByteArray();
	}

	public final boolean equals(Object o) {
		return (o instanceof BigInt) && value.equals(((BigInt) o).value);
	}

	public final int hashCode() {
		return value.hashCode();
	}

	public final String toString() {
		return value.toString(16);
	}
}
