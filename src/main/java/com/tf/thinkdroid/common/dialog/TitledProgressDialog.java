/*
 * Progress dialog built in code from a message, a horizontal bar and a detail line. updateProgress
 * switches the bar to determinate mode and sets its range and value. setCancelButtonVisible ties
 * the Cancel button to whether the dialog can be cancelled at all.
 */
package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress dialog with a title and icon: a message, a horizontal progress bar, a detail line
 * under it and an optional Cancel button (which cancels the dialog).
 */
public class TitledProgressDialog extends AlertDialog {

    public final ProgressBar progressBar;
    private final TextView messageView;
    private final TextView detailView;

    public TitledProgressDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp truncated to pixels; for example, density 2 gives 32 px on every side.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        detailView = new TextView(context);
        layout.addView(messageView);
        layout.addView(progressBar);
        layout.addView(detailView);
        setView(layout);
    }

    public void setMessageText(CharSequence text) {
        messageView.setText(text);
    }

    public void setDetailText(CharSequence text) {
        detailView.setText(text);
    }

    public void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void updateProgress(int progress, int max) {
        // Turns off indeterminate mode first so the values show. max is set before progress so a
        // value above the old max is not clamped: for example, (30, 200) on a bar with max 100
        // shows 30 of 200.
        progressBar.setIndeterminate(false);
        progressBar.setMax(max);
        progressBar.setProgress(progress);
    }

    public void setCancelButtonVisible(boolean visible) {
        // Cancelable follows the button, so the back key works only while Cancel is offered.
        setCancelable(visible);
        if (visible) {
            // The button is only ever added here; a later call with false hides it rather than
            // removing it.
            setButton(BUTTON_NEGATIVE, getContext().getString(android.R.string.cancel), new OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cancel();
                }
            });
        }
        // getButton answers null until the dialog has been created, so before show only the
        // setButton call above takes effect.
        android.widget.Button button = getButton(BUTTON_NEGATIVE);
        if (button != null) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
