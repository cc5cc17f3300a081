/*
 * Returns the same byte as CharClassifier.classify and BidiTypes.getType for every char, since all
 * three call getScriptCode.
 */
package com.tf.common.i18n;

/** CharScriptClassifier.getScriptCode under the name its callers use. */
public final class CharDirectionality {
    private CharDirectionality() {
    }

    public static byte getDirectionality(char ch) {
        return CharScriptClassifier.getScriptCode(ch);
    }
}
