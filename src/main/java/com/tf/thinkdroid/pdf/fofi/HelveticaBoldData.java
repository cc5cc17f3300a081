package com.tf.thinkdroid.pdf.fofi;

/** The program of the standard font HelveticaBold (see FontData). */
public final class HelveticaBoldData extends FontData {
    @Override
    String[] candidates() {
        return new String[] { "Roboto-Bold.ttf", "DroidSans-Bold.ttf" };
    }
}
