package unnamed;

/**
 * Thrown when encoded data cannot be decoded.
 */
public class DecodingException extends CodecException {

	public DecodingException(String message) {
		super(message);
	}
}
