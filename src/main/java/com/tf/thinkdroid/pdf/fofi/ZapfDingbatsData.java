/*
 * Offers no candidate font files for ZapfDingbats: candidates() returns an empty array.
 */
package com.tf.thinkdroid.pdf.fofi;

/** The program of the standard font ZapfDingbats (see FontData). */
public final class ZapfDingbatsData extends FontData {
    @Override
    String[] candidates() {
        return new String[] {  };
    }
}
