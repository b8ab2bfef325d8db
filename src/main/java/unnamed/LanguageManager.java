package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;

/**
 * Loads the language tables from class-path files in UTF-8: one key=value per line, lines
 * starting with '#' and blank lines skipped, "\n" in a value standing for a new line.
 */
public final class LanguageManager {

	private static Hashtable tables = new Hashtable();
	private static StringTable current;

	/**
	 * Reads the file at path as the table of lang.
	 *
	 * @param makeCurrent true to make it the current table
	 * @throws IOException if the file is missing or unreadable
	 */
	public static synchronized void load(String lang, String path, boolean makeCurrent) throws IOException {
		InputStream in = LanguageManager.class.getResourceAsStream(path);
		if (in == null)
			throw new IOException("Not found: " + path);
		StringTable table = new StringTable(lang);
		try {
			LineReader reader = new LineReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.length() > 0 && line.charAt(0) == '\uFEFF')
					line = line.substring(1);
				int eq = line.indexOf('=');
				if (line.trim().length() == 0 || line.charAt(0) == '#' || eq < 0)
					continue;
				table.put(line.substring(0, eq).trim(), unescape(line.substring(eq + 1)));
			}
		} finally {
			in.close();
		}
		tables.put(lang, table);
		if (makeCurrent || current == null)
			current = table;
	}

	/** The table of lang, or the current one if lang was not loaded. */
	public static synchronized StringTable get(String lang) {
		StringTable table = (StringTable) tables.get(lang);
		return table != null ? table : current;
	}

	public static synchronized StringTable getCurrent() {
		return current;
	}

	/** Turns each "\n" into a new line. */
	private static String unescape(String value) {
		StringBuffer sb = new StringBuffer(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' && i + 1 < value.length() && value.charAt(i + 1) == 'n') {
				sb.append('\n');
				i++;
			} else
				sb.append(c);
		}
		return sb.toString();
	}
}
