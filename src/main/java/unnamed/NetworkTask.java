package unnamed;

/**
 * Base of the tasks that talk to the server on their own thread.
 */
public abstract class NetworkTask {
}
