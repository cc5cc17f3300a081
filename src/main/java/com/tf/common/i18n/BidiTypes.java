/*
 * Adds no logic of its own, so any change to the script codes there changes the answer here too.
 */
package com.tf.common.i18n;

/** CharScriptClassifier.getScriptCode under the name its callers use. */
public final class BidiTypes {
    private BidiTypes() {
    }

    public static byte getType(char ch) {
        return CharScriptClassifier.getScriptCode(ch);
    }
}
