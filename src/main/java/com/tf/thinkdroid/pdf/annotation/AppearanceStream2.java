/*
 * Holds the result of writing a widget's appearance content: the writer that produced it and a
 * font resource name. The constructor does not set fontName, so it stays null until assigned.
 */
package com.tf.thinkdroid.pdf.annotation;

/**
 * What writing a widget's appearance content (BorderAppearance.createOverlayBlock) tells the
 * widget: the font resource the text in it uses, which the widget then puts into the form's
 * /Resources.
 */
final class AppearanceStream2 {
    final BorderAppearance writer;
    /** The name of the font resource the content selects (Tf), or null when it draws no text. */
    String fontName;

    AppearanceStream2(BorderAppearance writer) {
        this.writer = writer;
    }
}
