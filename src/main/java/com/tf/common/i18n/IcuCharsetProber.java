/*
 * Answers for one charset, optionally paired with a language, by searching the ICU matches the
 * detector supplies; subclasses only fix the name and the language. getName and getLanguage hand
 * that pair back, so CharsetMatch can label the result.
 */
package com.tf.common.i18n;

/**
 * A recognizer of one charset (and, for single-byte charsets, one language) that hands the
 * detector's filtered input on to ICU4J's charset detector and answers the confidence ICU gives
 * that charset.
 */
class IcuCharsetProber extends CharsetProber {
    private final String name;
    private final String language;

    IcuCharsetProber(String name, String language) {
        this.name = name;
        this.language = language;
    }

    @Override
    int probe(CharsetDetector det) {
        // The detector supplies ICU's matches, and this prober adds no analysis of its own.
        com.ibm.icu.text.CharsetMatch[] matches = det.icuMatches();
        for (int i = 0; i < matches.length; i++) {
            // The first match with the same name, and the same language when one is set, wins. A
            // null language accepts any language, while fr skips an ISO-8859-1 match reported as
            // en.
            if (name.equals(matches[i].getName())
                    && (language == null || language.equals(matches[i].getLanguage()))) {
                return matches[i].getConfidence();
            }
        }
        // 0 when ICU lists no such match, which the caller reads as no confidence.
        return 0;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getLanguage() {
        return language;
    }
}
