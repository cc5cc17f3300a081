/*
 * Looks up localized engine texts by key from a resource bundle, never throwing for a missing
 * text.
 */
package com.tf.spreadsheet.doc;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The texts of the spreadsheet engine (error descriptions, formula messages, the default sheet
 * name), from com/tf/spreadsheet/doc/messages*.properties for the default locale.
 */
public final class Messages {

    private static final String BUNDLE_NAME = "com.tf.spreadsheet.doc.messages";

    private Messages() {
    }

    /** The text for key, or "!key!" when there is none. */
    public static String getString(String key) {
        try {
            // The bundle is fetched on each call; a missing bundle and a missing key both raise
            // MissingResourceException and land in the catch below.
            return ResourceBundle.getBundle(BUNDLE_NAME).getString(key);
        } catch (MissingResourceException e) {
            return '!' + key + '!';
        }
    }
}
