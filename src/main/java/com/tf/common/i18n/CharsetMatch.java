/*
 * Wraps one prober's answer as a DetectionResult whose charset is looked up by the prober's name.
 * When the runtime has no charset by that name, a Charset object that carries the name but can't
 * code is used instead. compareTo orders matches by confidence, lowest first, so a plain sort puts
 * the weakest match first.
 */
package com.tf.common.i18n;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CharsetEncoder;

/**
 * One prober's answer for the detector's input. Matches order by confidence.
 */
public final class CharsetMatch extends DetectionResult implements Comparable<CharsetMatch> {

    public final String name;

    public CharsetMatch(CharsetDetector detector, CharsetProber prober, int confidence) {
        // The prober's language becomes the result's language, so the same charset name can appear
        // in several matches that differ only by language.
        super(charsetFor(prober.getName()), confidence, prober.getLanguage());
        this.name = prober.getName();
    }

    public String getName() {
        return name;
    }

    public int getConfidence() {
        return confidence;
    }

    public int compareTo(CharsetMatch other) {
        // Compares the ints directly: 30 against 70 gives -1, and equal confidences give 0
        // whatever the names.
        return confidence < other.confidence ? -1 : confidence == other.confidence ? 0 : 1;
    }

    /**
     * The runtime's charset of that name; for a name the runtime lacks (e.g. the visual-order
     * "IBM424_rtl"), a charset that carries the name but can't decode, so Charset.isSupported tells.
     */
    static Charset charsetFor(String name) {
        try {
            // Charset.forName throws for an illegal, unknown or null name, and every such
            // exception is caught here.
            return Charset.forName(name);
        } catch (Exception e) {
            return new UnsupportedCharset(name);
        }
    }

    private static final class UnsupportedCharset extends Charset {
        UnsupportedCharset(String name) {
            super(name, null);
        }

        @Override
        public boolean contains(Charset cs) {
            return false;
        }

        @Override
        public CharsetDecoder newDecoder() {
            // Both decoding and encoding throw here, so callers must test Charset.isSupported on
            // the name before using the charset.
            throw new UnsupportedOperationException(name());
        }

        @Override
        public CharsetEncoder newEncoder() {
            throw new UnsupportedOperationException(name());
        }
    }
}
