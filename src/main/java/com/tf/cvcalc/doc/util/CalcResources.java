/*
 * Looks texts up in one bundle that is loaded on the first call and then kept, so a later locale
 * change does not reload it.
 */
package com.tf.cvcalc.doc.util;

import com.tf.common.i18n.LocaleProvider;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The calc document's texts (bundle com.tf.cvcalc.doc.resources.CalcResource) in the current locale.
 */
public final class CalcResources {
	private static final String BUNDLE = "com.tf.cvcalc.doc.resources.CalcResource";

	private static ResourceBundle bundle;

	private CalcResources() {
	}

	/**
	 * @return the text for key, or the key itself when the bundle or the key is missing
	 */
	public static synchronized String getString(String key) {
		try {
			// If loading throws, bundle stays null and the next call tries again.
			if (bundle == null) {
				bundle = ResourceBundle.getBundle(BUNDLE, LocaleProvider.getLocale(), CalcResources.class.getClassLoader());
			}
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			// A missing bundle and a missing key both end here.
			return key;
		}
	}
}
