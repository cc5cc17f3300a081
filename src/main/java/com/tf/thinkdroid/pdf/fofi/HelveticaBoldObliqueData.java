package com.tf.thinkdroid.pdf.fofi;

/** The program of the standard font HelveticaBoldOblique (see FontData). */
public final class HelveticaBoldObliqueData extends FontData {
    @Override
    String[] candidates() {
        return new String[] { "Roboto-BoldItalic.ttf", "DroidSans-Bold.ttf" };
    }
}
