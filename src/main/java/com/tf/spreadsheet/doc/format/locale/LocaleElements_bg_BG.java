/*
 * Platform symbols of bg with country BG fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of bg_BG (see LocaleElements). */
public class LocaleElements_bg_BG extends LocaleElements {

    public LocaleElements_bg_BG() {
        super(new Locale("bg", "BG"));
    }
}
