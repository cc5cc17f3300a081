/*
 * Platform symbols of hr with country HR fill elements, currency entries included.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.Locale;

/** The number-format locale data of hr_HR (see LocaleElements). */
public class LocaleElements_hr_HR extends LocaleElements {

    public LocaleElements_hr_HR() {
        super(new Locale("hr", "HR"));
    }
}
