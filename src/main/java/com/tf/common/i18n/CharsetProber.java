package com.tf.common.i18n;

/**
 * Abstract class that provides a framework for character detection.
 *
 */
public abstract class CharsetProber {

    /**
     * Package-private, so subclasses can only be declared in this package.
     */
    CharsetProber() {}

    /**
     * Returns the confidence that the detector's input is in this charset;
     * zero if it is not.
     */
    abstract int probe(CharsetDetector det);

    public abstract String getName();

    /**
     * Returns null unless a subclass names a language.
     */
    public String getLanguage() {
        return null;
    }
}
