/*
 * Fixes LocaleElements to language sv and country SE and adds nothing else.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of sv_SE (see LocaleElements). */
public class LocaleElements_sv_SE extends LocaleElements {

    public LocaleElements_sv_SE() {
        super(new Locale("sv", "SE"));
    }
}
