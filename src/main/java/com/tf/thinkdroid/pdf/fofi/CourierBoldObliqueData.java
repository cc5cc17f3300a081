/*
 * Returns the candidate font file names shared with the other Courier variants, so the bold
 * oblique style gets no file of its own.
 */
package com.tf.thinkdroid.pdf.fofi;

/** The program of the standard font CourierBoldOblique (see FontData). */
public final class CourierBoldObliqueData extends FontData {
    @Override
    String[] candidates() {
        return new String[] { "CutiveMono.ttf", "DroidSansMono.ttf" };
    }
}
