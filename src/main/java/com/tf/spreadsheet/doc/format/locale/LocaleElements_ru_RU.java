/*
 * Fixes LocaleElements to language ru and country RU and adds nothing else.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of ru_RU (see LocaleElements). */
public class LocaleElements_ru_RU extends LocaleElements {

    public LocaleElements_ru_RU() {
        super(new Locale("ru", "RU"));
    }
}
