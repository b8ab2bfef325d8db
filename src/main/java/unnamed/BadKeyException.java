/*
 * Unchecked error with the fixed message "Bad key"; the given cipher is not stored.
 */
package unnamed;

public final class BadKeyException extends RuntimeException {

    BadKeyException(Cipher cipher) {
        super("Bad key");
    }
}
