package unnamed;

import java.io.IOException;
import java.io.Writer;

/**
 * Writes text lines to a Writer; newLine() writes "\n".
 */
public final class PropertyWriter {

	private final Writer out;

	public PropertyWriter(Writer out) {
		this.out = out;
	}

	public final void write(String s) throws IOException {
		out.write(s);
	}

	public final void newLine() throws IOException {
		out.write('\n');
	}

	public final void flush() throws IOException {
		out.flush();
	}
}
