/*
 * Platform symbols of pl with country PL fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of pl_PL (see LocaleElements). */
public class LocaleElements_pl_PL extends LocaleElements {

    public LocaleElements_pl_PL() {
        super(new Locale("pl", "PL"));
    }
}
