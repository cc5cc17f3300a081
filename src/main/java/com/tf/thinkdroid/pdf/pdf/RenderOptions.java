/*
 * Tells drawing code whether the page is being printed; allowsDraft is the check callers use, and
 * it rules out draft quality when printing.
 */
package com.tf.thinkdroid.pdf.pdf;

/**
 * The options pages are drawn with at the moment (PdfDocument3.getRenderOptions): for the screen,
 * or for printing, which takes full quality.
 */
final class RenderOptions {
    final boolean printing;

    RenderOptions(boolean printing) {
        this.printing = printing;
    }

    /** Whether draft quality (PdfDocument3.draft) may be used: not for printing. */
    final boolean allowsDraft() {
        return !printing;
    }
}
