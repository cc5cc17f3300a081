/*
 * Supplies the same candidate font file names as the other three Courier variants, so all four get
 * one list.
 */
package com.tf.thinkdroid.pdf.fofi;

/** The program of the standard font CourierBold (see FontData). */
public final class CourierBoldData extends FontData {
    @Override
    String[] candidates() {
        return new String[] { "CutiveMono.ttf", "DroidSansMono.ttf" };
    }
}
