/*
 * Receives the outcome of the encoding choice: cancellation through Back, or the chosen charset
 * name.
 */
package com.tf.thinkdroid.common.widget;

public interface EncodingCallback {
    void onCancel();

    void onEncodingSelected(String charsetName);
}
