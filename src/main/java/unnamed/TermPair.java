package unnamed;

/**
 * Holds two terms. The int constructor argument is ignored.
 */
public final class TermPair{
	public Term first;
	public Term second;

	public TermPair(Term first, Term second, int unusedForTupleTag){
		this.first = first;
		this.second = second;
	}
}
