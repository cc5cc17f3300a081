/*
 * Gives the plain Courier style the same two candidate font file names as its bold and oblique
 * variants.
 */
package com.tf.thinkdroid.pdf.fofi;

/** The program of the standard font Courier (see FontData). */
public final class CourierData extends FontData {
    @Override
    String[] candidates() {
        return new String[] { "CutiveMono.ttf", "DroidSansMono.ttf" };
    }
}
