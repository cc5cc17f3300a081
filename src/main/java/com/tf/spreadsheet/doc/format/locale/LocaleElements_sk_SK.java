/*
 * Fixes LocaleElements to language sk and country SK and adds nothing else.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of sk_SK (see LocaleElements). */
public class LocaleElements_sk_SK extends LocaleElements {

    public LocaleElements_sk_SK() {
        super(new Locale("sk", "SK"));
    }
}
