package unnamed;

import java.util.Enumeration;

/**
 * Splits a text into tokens separated by any of the delimiter characters. Runs of delimiters count
 * as one, so no token is empty.
 */
public final class Tokenizer implements Enumeration {

	private final String text;
	private final String delimiters;
	private int pos;

	public Tokenizer(String text, String delimiters) {
		this.text = text;
		this.delimiters = delimiters;
		skipDelimiters();
	}

	private void skipDelimiters() {
		while (pos < text.length() && delimiters.indexOf(text.charAt(pos)) >= 0)
			pos++;
	}

	public final boolean hasMoreElements() {
		return pos < text.length();
	}

	public final Object nextElement() {
		return nextToken();
	}

	/** @throws java.util.NoSuchElementException if no token is left */
	public final String nextToken() {
		if (pos >= text.length())
			throw new java.util.NoSuchElementException();
		int start = pos;
		while (pos < text.length() && delimiters.indexOf(text.charAt(pos)) < 0)
			pos++;
		String token = text.substring(start, pos);
		skipDelimiters();
		return token;
	}
}
