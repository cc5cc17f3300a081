package com.tf.thinkdroid.pdf.fofi;

/** The program of the standard font TimesBold (see FontData). */
public final class TimesBoldData extends FontData {
    @Override
    String[] candidates() {
        return new String[] { "NotoSerif-Bold.ttf", "DroidSerif-Bold.ttf" };
    }
}
