/*
 * Returns the candidate font file names shared with the other Courier variants, so the oblique
 * style gets no file of its own.
 */
package com.tf.thinkdroid.pdf.fofi;

/** The program of the standard font CourierOblique (see FontData). */
public final class CourierObliqueData extends FontData {
    @Override
    String[] candidates() {
        return new String[] { "CutiveMono.ttf", "DroidSansMono.ttf" };
    }
}
