package unnamed;

/**
 * This {@link DecodingException} is thrown when the end of data is reached.
 */
public final class EndOfDataException extends DecodingException {

	/**
	 * Constructor to create a new EndOfDataException
	 */
	public EndOfDataException() {
		// The message is fixed, so no position travels with it.
		super("EOF reached");
	}
}
