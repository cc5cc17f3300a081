/*
 * Shows a single-choice list of two options. The selection is kept in a field as the user taps and
 * is reported to the listener on OK.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Asks how a document is sent as images: fitted to one image, or one image per page.
 * The listener is told the choice on OK.
 */
public class ImageExportDialog {

    public ImageExportListener listener;

    private final Context context;
    /**
     * Kept across shows of the same object, so a reopened dialog preselects the last tapped item,
     * even if the earlier dialog was cancelled.
     */
    private int which = 0;

    public ImageExportDialog(Context context) {
        this.context = context;
    }

    private String text(String name, String fallback) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id != 0 ? context.getString(id) : fallback;
    }

    public void show() {
        String[] items = {
                text("image_export_fit_to_one_page", "Fit to one image"),
                text("image_export_each_page", "One image per page") };
        new AlertDialog.Builder(context)
                .setTitle(text("image_export_title", "Send as image"))
                .setSingleChoiceItems(items, which, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        // Only records the tap; nothing is reported until OK, so tapping alone
                        // never closes the dialog.
                        which = item;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        if (listener != null) {
                            // The third argument is always 0 here, so this dialog never asks for
                            // repeated pages.
                            listener.onOk(dialog, which, 0);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
