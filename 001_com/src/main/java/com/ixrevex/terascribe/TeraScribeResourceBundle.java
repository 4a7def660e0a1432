/*
 * Lazily created singleton that looks up user-facing strings in the TeraScribe resource bundle for
 * the en_US locale.
 */
package com.ixrevex.terascribe;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class TeraScribeResourceBundle {
	
	public static synchronized TeraScribeResourceBundle getInstance() {
		if (TeraScribeResourceBundle.instance == null)
			TeraScribeResourceBundle.instance = new TeraScribeResourceBundle();
		return instance;
	}
	
	private TeraScribeResourceBundle() {
	}
	
	public String getString(final String key) {
		try {
			return this.resourceBundle.getString(key);
		} catch (final MissingResourceException mre) {
			// A missing key gives a visible placeholder instead of an exception; for example, key
			// "x" yields "Missing Locale String: x".
			return "Missing Locale String: " + key;
		}
	}
	
	private final Locale locale = new Locale("en","US");
	/**
	 * Loaded through Application's class loader when the singleton is built.
	 */
	private final ResourceBundle resourceBundle = ResourceBundle.getBundle("com.ixrevex.terascribe.resources.TeraScribe", this.locale, Application.class.getClassLoader());
	
	private static TeraScribeResourceBundle instance = null;

}
