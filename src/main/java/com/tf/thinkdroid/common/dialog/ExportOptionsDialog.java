/*
 * Builds a fresh dialog each time show is called. It has two spinners, one for output type and one
 * for quality, in a padded vertical layout, plus an OK button that reports their selected
 * positions. Labels come from string resources looked up by name at run time, with English
 * fallbacks when a name is not in the app.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

/**
 * Asks how a document is shared: as a PDF (0), as images in one zip file (1) or as separate
 * images (2), and at which image quality (0: 72 dpi, 1: 150 dpi). onOkListener is told both
 * choices on OK.
 */
public class ExportOptionsDialog {

    public OnOkListener onOkListener;

    private final Context context;

    public ExportOptionsDialog(Context context) {
        this.context = context;
    }

    private String text(String name, String fallback) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        // getIdentifier answers 0 for an unknown name, so a missing resource falls back to the
        // given text instead of throwing.
        return id != 0 ? context.getString(id) : fallback;
    }

    private Spinner spinner(String[] items) {
        Spinner spinner = new Spinner(context);
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        return spinner;
    }

    public void show() {
        // The item order defines the numbers the listener receives, so reordering these strings
        // changes the meaning of the reported choice.
        final Spinner type = spinner(new String[] {
                text("export_option_pdf", "PDF"),
                text("export_option_zip_images", "Images in one zip file"),
                text("export_option_images", "Separate images") });
        final Spinner quality = spinner(new String[] {
                text("export_option_quality_low", "72 dpi"),
                text("export_option_quality_high", "150 dpi") });
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Rounded rather than truncated: density 1.5 gives 24 px on the sides and 12 px on top,
        // with no bottom padding.
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad / 2, pad, 0);
        layout.addView(type);
        layout.addView(quality);
        new AlertDialog.Builder(context)
                .setTitle(text("export_option_title", "Share as"))
                .setView(layout)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The listener is read at click time, so it can be set after show; with a
                        // null listener OK just closes the dialog.
                        if (onOkListener != null) {
                            onOkListener.onOk(dialog, type.getSelectedItemPosition(), quality.getSelectedItemPosition());
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
