/*
 * An unchecked exception, so readers throw it without declaring it; FoFiTrueType catches it to
 * mark a font invalid or a glyph empty.
 */
package com.tf.thinkdroid.pdf.fofi;

/**
 * A font file read ran past the end of the font data.
 */
public class FoFiBoundsException extends RuntimeException {
    public FoFiBoundsException() {
        super();
    }

    public FoFiBoundsException(String message) {
        super(message);
    }
}
