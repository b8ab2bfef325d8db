package unnamed;

import java.io.IOException;
import java.io.Reader;

/**
 * Reads text line by line; a line ends with "\n", "\r\n" or "\r".
 */
public final class LineReader {

	private final Reader in;
	private int pending = -2;

	public LineReader(Reader in) {
		this.in = in;
	}

	/** Returns the next line without its end, or null at the end of the text. */
	public final String readLine() throws IOException {
		int c = pending != -2 ? pending : in.read();
		pending = -2;
		if (c == -1)
			return null;
		StringBuffer sb = new StringBuffer();
		while (c != -1 && c != '\n' && c != '\r') {
			sb.append((char) c);
			c = in.read();
		}
		if (c == '\r') {
			int next = in.read();
			if (next != '\n')
				pending = next;
		}
		return sb.toString();
	}
}
