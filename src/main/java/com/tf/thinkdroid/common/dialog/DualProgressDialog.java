/*
 * Builds its content in code: a vertical layout of message, primary bar, primary text, secondary
 * bar and detail line, set as the dialog's view before it is shown. Callers drive the bars and
 * texts through the public fields. The setters hide a bar (the primary together with its text)
 * with GONE, so the dialog shrinks instead of leaving a gap.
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
 * A progress dialog with two bars, e.g. the whole job and the current step: a message, the primary
 * bar with its text, the secondary bar and a detail line. As its own button listener, a press
 * cancels it.
 */
public class DualProgressDialog extends AlertDialog implements DialogInterface.OnClickListener {

    public final TextView messageView;
    public final ProgressBar primaryBar;
    public final TextView primaryText;
    public final ProgressBar secondaryBar;
    private final TextView detailView;

    public DualProgressDialog(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels is 16 times the density, truncated to an int. For example, density 1.5
        // gives 24 px and 2.625 gives 42 px.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        messageView = new TextView(context);
        primaryBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        primaryText = new TextView(context);
        secondaryBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        detailView = new TextView(context);
        layout.addView(messageView);
        layout.addView(primaryBar);
        layout.addView(primaryText);
        layout.addView(secondaryBar);
        layout.addView(detailView);
        setView(layout);
    }

    public void setPrimaryVisible(boolean visible) {
        // GONE rather than INVISIBLE, so hidden views take no room in the layout.
        int v = visible ? View.VISIBLE : View.GONE;
        primaryBar.setVisibility(v);
        primaryText.setVisibility(v);
    }

    public void setSecondaryVisible(boolean visible) {
        secondaryBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setDetailText(CharSequence text) {
        detailView.setText(text);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Registered as a button listener, any button press cancels the dialog, which also runs a
        // cancel listener if one is set.
        cancel();
    }
}
