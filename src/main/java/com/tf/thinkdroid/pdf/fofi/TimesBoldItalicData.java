package com.tf.thinkdroid.pdf.fofi;

/** The program of the standard font TimesBoldItalic (see FontData). */
public final class TimesBoldItalicData extends FontData {
    @Override
    String[] candidates() {
        return new String[] { "NotoSerif-BoldItalic.ttf", "DroidSerif-BoldItalic.ttf" };
    }
}
