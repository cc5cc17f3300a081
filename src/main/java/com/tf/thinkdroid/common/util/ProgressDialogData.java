/*
 * A plain carrier of public fields with no checks; unset ones keep Java's defaults, so the title
 * and message are null, icon is 0, cancelable is false and there is no cancel listener.
 */
package com.tf.thinkdroid.common.util;

import android.content.DialogInterface;

/**
 * What DialogMessageHandler shows in a progress dialog (messages 5 and 8): title, icon resource,
 * message, detail line, whether it can be cancelled and who is told.
 */
public class ProgressDialogData {
    public String title;
    public int icon;
    public String message;
    public String detail;
    public boolean cancelable;
    public DialogInterface.OnCancelListener cancelListener;
}
