/*
 * Platform symbols of fa with country IR fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of fa_IR (see LocaleElements). */
public class LocaleElements_fa_IR extends LocaleElements {

    public LocaleElements_fa_IR() {
        super(new Locale("fa", "IR"));
    }
}
