package unnamed;

/**
 * Checked exception for errors while encoding or decoding ASN.1 data.
 */
public class Asn1Exception extends Exception {

	public Asn1Exception(String message) {
		super(message);
	}
}
