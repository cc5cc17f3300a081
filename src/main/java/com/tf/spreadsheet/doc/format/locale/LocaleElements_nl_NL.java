/*
 * Platform symbols of nl with country NL fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of nl_NL (see LocaleElements). */
public class LocaleElements_nl_NL extends LocaleElements {

    public LocaleElements_nl_NL() {
        super(new Locale("nl", "NL"));
    }
}
