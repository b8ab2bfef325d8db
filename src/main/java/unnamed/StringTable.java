package unnamed;

import java.util.Hashtable;

/**
 * The texts of one language, by key. A missing key gives the key itself.
 */
public final class StringTable {

	private final String locale;
	private final Hashtable texts = new Hashtable();

	public StringTable(String locale) {
		this.locale = locale;
	}

	final void put(String key, String text) {
		texts.put(key, text);
	}

	public final String get(String key) {
		String text = (String) texts.get(key);
		return text != null ? text : key;
	}

	public final String getText(String key) {
		return get(key);
	}

	public final String getString(String key) {
		return get(key);
	}

	/** The language code the table was loaded under. */
	public final String getLocale() {
		return locale;
	}

	/** Reports a step of a longer operation; it goes to the log. */
	public static void showStatus(String text) {
		AppLog.logStep(text);
	}
}
