package unnamed;

/**
 * Orders message blocks newest first: a block goes before the first one that is older.
 */
public final class EntryOrder implements Matcher {

	public final boolean matches(Object a, Object b) {
		return ((MessageBlock) a).getTimestamp() > ((MessageBlock) b).getTimestamp();
	}
}
