/*
 * Platform symbols of hu with country HU fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of hu_HU (see LocaleElements). */
public class LocaleElements_hu_HU extends LocaleElements {

    public LocaleElements_hu_HU() {
        super(new Locale("hu", "HU"));
    }
}
