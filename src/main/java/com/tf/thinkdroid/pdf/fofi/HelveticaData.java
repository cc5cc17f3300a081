package com.tf.thinkdroid.pdf.fofi;

/** The program of the standard font Helvetica (see FontData). */
public final class HelveticaData extends FontData {
    @Override
    String[] candidates() {
        return new String[] { "Roboto-Regular.ttf", "DroidSans.ttf" };
    }
}
