/*
 * Lists no device fonts, so getBytes always returns an empty array for Symbol.
 */
package com.tf.thinkdroid.pdf.fofi;

/** The program of the standard font Symbol (see FontData). */
public final class SymbolData extends FontData {
    @Override
    String[] candidates() {
        return new String[] {  };
    }
}
