/*
 * Names, as an ordered array, the two font files offered as candidates for the standard font
 * TimesRoman.
 */
package com.tf.thinkdroid.pdf.fofi;

/** The program of the standard font TimesRoman (see FontData). */
public final class TimesRomanData extends FontData {
    @Override
    String[] candidates() {
        return new String[] { "NotoSerif-Regular.ttf", "DroidSerif-Regular.ttf" };
    }
}
