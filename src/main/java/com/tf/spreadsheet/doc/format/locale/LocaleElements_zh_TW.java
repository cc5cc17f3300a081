/*
 * Fixes LocaleElements to language zh and country TW and adds nothing else.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of zh_TW (see LocaleElements). */
public class LocaleElements_zh_TW extends LocaleElements {

    public LocaleElements_zh_TW() {
        super(new Locale("zh", "TW"));
    }
}
