/*
 * Builds a table of two-element rows once, when the class loads, from Apache POI's LocaleID
 * values: [0] the format tag string and [1] the matching Locale.
 */
package com.tf.spreadsheet.doc.format.locale;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.poi.util.LocaleID;

/**
 * The locale tags of number formats: each entry pairs the tag as it stands in a format ("$-" and
 * the Windows LCID in upper-case hex, e.g. "$-409", "$-41E") with its Locale. The LCIDs are
 * Windows' own (Apache POI's LocaleID table).
 */
public final class LocaleDataTable {

    public static final Object[][] entries = build();

    private static Object[][] build() {
        List<Object[]> list = new ArrayList<Object[]>();
        for (LocaleID id : LocaleID.values()) {
            String tag = id.getLanguageTag();
            // A LocaleID without a language tag has no Locale to pair with, so it is left out.
            if (tag == null || tag.length() == 0)
                continue;
            // toHexString writes lower case with no leading zeros, hence the upper-casing to match
            // tags such as "$-41E".
            list.add(new Object[] { "$-" + Integer.toHexString(id.getLcid()).toUpperCase(Locale.ROOT),
                    Locale.forLanguageTag(tag) });
        }
        return list.toArray(new Object[list.size()][]);
    }

    private LocaleDataTable() {
    }
}
