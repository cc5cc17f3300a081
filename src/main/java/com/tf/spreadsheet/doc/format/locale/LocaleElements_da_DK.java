/*
 * Platform symbols of da with country DK fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of da_DK (see LocaleElements). */
public class LocaleElements_da_DK extends LocaleElements {

    public LocaleElements_da_DK() {
        super(new Locale("da", "DK"));
    }
}
