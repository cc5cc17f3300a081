/*
 * Parses the meta text once into a key-to-value map and answers family-name queries from it. There
 * is one lookup by locale, where the plain family name is used only for English, and a listing of
 * every family name by language.
 */
package com.tf.thinkdroid.manager.font;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The names and properties of a downloaded font, read from its "meta" text in the font table:
 * key=value pairs separated by ';'. "family" is the font's family name, "family.xx" its name in
 * language xx, "lang" the languages it covers (separated by '|').
 */
public final class FontNameTable {
    public final Map<String, String> values = new HashMap<String, String>();

    public FontNameTable(String meta) {
        if (meta == null) {
            return;
        }
        // Each ';' piece is split at its first '=' only, so a value may itself hold '='. Keys and
        // values are trimmed, e.g. "family=Foo; family.ko = Bar;lang=en|ko" gives family→Foo,
        // family.ko→Bar, lang→en|ko.
        for (String pair : meta.split(";")) {
            int eq = pair.indexOf('=');
            // Pieces without '=', or that start with it (eq 0), are dropped; a repeated key keeps
            // its last value.
            if (eq > 0) {
                values.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        }
    }

    /** @return the family name in the locale's language, or null */
    public String getFamilyName(Locale locale) {
        String name = values.get("family." + locale.getLanguage());
        // The plain family name is the fallback only for English. With the example above, Korean
        // gives Bar, English gives Foo and French gives null.
        if (name == null && Locale.ENGLISH.getLanguage().equals(locale.getLanguage())) {
            name = values.get("family");
        }
        return name;
    }

    /** @return the family names by language ("" for the default name) */
    public Map<String, String> getFamilyNames() {
        Map<String, String> names = new LinkedHashMap<String, String>();
        // The order follows the HashMap's iteration, not the order of the meta text.
        for (Map.Entry<String, String> e : values.entrySet()) {
            if (e.getKey().equals("family")) {
                names.put("", e.getValue());
            } else if (e.getKey().startsWith("family.")) {
                // 7 is the length of "family.", so "family.ko" is listed under "ko".
                names.put(e.getKey().substring(7), e.getValue());
            }
        }
        return names;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
