/*
 * Inflates its options layout with two spinners. Because it is its own positive button listener,
 * OK sends both spinners' selected positions to the listener.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Spinner;

import com.tf.thinkdroid.common.R;

/**
 * Asks how to send a document as images: as separate images (0) or one zip file (1), and at
 * 72 dpi (0) or 150 dpi (1). OK tells the listener both choices.
 */
public class SendAsImageDialog extends AlertDialog implements DialogInterface.OnClickListener {
    private final OnOkListener listener;
    private final Spinner typeSpinner;
    private final Spinner qualitySpinner;

    public SendAsImageDialog(Context context, OnOkListener listener) {
        super(context);
        this.listener = listener;
        // The layout must contain both spinner ids; otherwise the matching field is null.
        View view = LayoutInflater.from(context).inflate(R.layout.share_images_options, null);
        typeSpinner = (Spinner) view.findViewById(R.id.share_images_type_spinner);
        qualitySpinner = (Spinner) view.findViewById(R.id.share_images_quality_spinner);
        setView(view);
        setTitle(R.string.send_as_image);
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), this);
        // Cancel has no listener of its own, so it only closes the dialog.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (DialogInterface.OnClickListener) null);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button is checked because this listener could serve other buttons; with a null
        // listener OK just closes the dialog.
        if (which == BUTTON_POSITIVE && listener != null) {
            listener.onOk(dialog, typeSpinner.getSelectedItemPosition(), qualitySpinner.getSelectedItemPosition());
        }
    }
}
