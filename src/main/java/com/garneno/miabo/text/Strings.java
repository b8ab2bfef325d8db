package com.garneno.miabo.text;

import unnamed.LanguageManager;

/**
 * Texts of the current language.
 */
public final class Strings {

	private Strings() {
	}

	public static String get(String key) {
		return LanguageManager.getCurrent().get(key);
	}
}
