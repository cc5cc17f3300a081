/*
 * onTextEntered receives the confirmed string; onCancel carries no value.
 */
package com.tf.thinkdroid.pdf.app;

/**
 * Told when the user confirms or cancels a text input dialog.
 */
interface TextInputListener {
    void onTextEntered(String text);

    void onCancel();
}
