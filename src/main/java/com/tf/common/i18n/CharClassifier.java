/*
 * Passes each char straight through, so it returns exactly the byte that getScriptCode gives.
 */
package com.tf.common.i18n;

/** CharScriptClassifier.getScriptCode under the name its callers use. */
public final class CharClassifier {
    private CharClassifier() {
    }

    public static byte classify(char ch) {
        return CharScriptClassifier.getScriptCode(ch);
    }
}
