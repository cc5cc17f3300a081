/*
 * A single call supplies all extra items; their element type is left open as Object.
 */
package com.tf.thinkdroid.common.dialog;

import java.util.List;

/**
 * A document source that may ask for a password: it can give extra items to show in the
 * password dialog (null for none).
 */
public interface PasswordDialogListener {
    List<Object> getDialogItems();
}
