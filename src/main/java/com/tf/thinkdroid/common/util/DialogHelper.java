/*
 * Static helpers that keep dialogs and launches from throwing. Showing a dialog skips finishing
 * activities and logs failures, and launching reports false instead of raising an exception.
 */
package com.tf.thinkdroid.common.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;

/**
 * Dialogs and the intents the viewers start from their menus (send, save).
 */
public final class DialogHelper {

    private DialogHelper() {
    }

    /** A message dialog with an OK button (the listener, or none, is told the click). */
    public static Dialog createDialog(String title, String message, DialogInterface.OnClickListener okListener,
            Context context) {
        // Without a listener, OK simply closes the dialog.
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, okListener).create();
    }

    /** Shows the dialog unless the activity is going away (the id is for logging). */
    public static void showDialog(Activity activity, Dialog dialog, int id) {
        // A finishing activity's window may already be gone, and showing a dialog over it can
        // throw.
        if (activity == null || dialog == null || activity.isFinishing()) {
            return;
        }
        try {
            dialog.show();
        } catch (RuntimeException e) {
            Log.w("DialogHelper", "dialog " + id + " not shown", e);
        }
    }

    /** The intent that sends one file (with a chooser). */
    public static Intent createSendIntent(Context context, Uri uri, String title) {
        // Only delegates to IntentUtils.
        return IntentUtils.createSendIntent(context, uri, title);
    }

    /** The intent that sends several files of the mime type (with a chooser). */
    public static Intent createSendMultipleIntent(Context context, ArrayList<Uri> uris, String title, String mimeType) {
        return IntentUtils.createSendMultipleIntent(context, uris, title, mimeType);
    }

    /** The intent that asks where to save the document (a document to create, any type). */
    public static Intent createSaveIntent(Activity activity) {
        // ACTION_CREATE_DOCUMENT asks the system picker for the location of a new document; the
        // result comes back as a content URI.
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        // CATEGORY_OPENABLE limits the picker to documents that can be opened as streams.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        return intent;
    }

    /** Starts the intent; false (and a log line) when no app takes it. */
    public static boolean launch(Activity activity, Intent intent) {
        // A null activity or intent is refused rather than thrown on.
        if (activity == null || intent == null) {
            return false;
        }
        try {
            activity.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w("DialogHelper", "no activity for " + intent, e);
            return false;
        }
    }

    /** launch under the send path's name */
    public static boolean startSendActivity(Activity activity, Intent intent) {
        return launch(activity, intent);
    }
}
