/*
 * Fixes LocaleElements to language zh and country CN and adds nothing else.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of zh_CN (see LocaleElements). */
public class LocaleElements_zh_CN extends LocaleElements {

    public LocaleElements_zh_CN() {
        super(new Locale("zh", "CN"));
    }
}
