/*
 * Fixes LocaleElements to language sv and country FI and adds nothing else.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of sv_FI (see LocaleElements). */
public class LocaleElements_sv_FI extends LocaleElements {

    public LocaleElements_sv_FI() {
        super(new Locale("sv", "FI"));
    }
}
