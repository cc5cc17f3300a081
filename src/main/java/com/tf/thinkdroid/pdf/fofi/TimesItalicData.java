package com.tf.thinkdroid.pdf.fofi;

/** The program of the standard font TimesItalic (see FontData). */
public final class TimesItalicData extends FontData {
    @Override
    String[] candidates() {
        return new String[] { "NotoSerif-Italic.ttf", "DroidSerif-Italic.ttf" };
    }
}
