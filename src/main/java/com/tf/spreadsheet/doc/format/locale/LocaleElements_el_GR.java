/*
 * Platform symbols of el with country GR fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of el_GR (see LocaleElements). */
public class LocaleElements_el_GR extends LocaleElements {

    public LocaleElements_el_GR() {
        super(new Locale("el", "GR"));
    }
}
