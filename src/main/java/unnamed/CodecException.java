package unnamed;

/**
 * Codec error; the same thing as {@link Asn1Exception} under the name the message classes catch.
 */
public class CodecException extends Asn1Exception {

	public CodecException(String message) {
		super(message);
	}
}
