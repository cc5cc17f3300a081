package com.tf.thinkdroid.pdf.fofi;

/** The program of the standard font HelveticaOblique (see FontData). */
public final class HelveticaObliqueData extends FontData {
    @Override
    String[] candidates() {
        return new String[] { "Roboto-Italic.ttf", "DroidSans.ttf" };
    }
}
