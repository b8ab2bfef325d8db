package unnamed;

/**
 * Receives the events of an asynchronous open (see {@link ConnectionFactory}).
 */
public interface ConnectionListener {

	/** Event 1 delivers the opened object as param. */
	public void onConnectionEvent(int id, Object param);
}
