/*
 * Platform symbols of nl with country BE fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of nl_BE (see LocaleElements). */
public class LocaleElements_nl_BE extends LocaleElements {

    public LocaleElements_nl_BE() {
        super(new Locale("nl", "BE"));
    }
}
