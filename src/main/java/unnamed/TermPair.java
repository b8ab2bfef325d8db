/*
 * Holds two BigInt values in public mutable fields; the constructor's int argument is not stored.
 */
package unnamed;

public final class TermPair{
	public BigInt first;
	public BigInt second;

	public TermPair(BigInt first, BigInt second, int unusedForTupleTag){
		this.first = first;
		this.second = second;
	}
}
