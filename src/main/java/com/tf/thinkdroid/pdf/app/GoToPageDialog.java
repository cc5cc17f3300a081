package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.tf.thinkdroid.pdf.lib.R;

/**
 * GoToPageDialog provides a dialog to go to specific page identified by given page number.
 */
final public class GoToPageDialog extends AlertDialog {
    /**
     * Read by the OK listener and text watcher; must be set before any listener or delayed
     * runnable runs.
     */
    EditText pageEdit;

    // skips the next dismiss() once an invalid page number was entered
    boolean suppressDismiss;

    protected GoToPageDialog(Context context, RenderView renderView) {
        super(context);

        Resources r = context.getResources();

        // inflate layout and get references

        View dialogView = LayoutInflater.from(context).inflate(R.layout.tfp_go_to_page, null);
        TextView pageLabel = (TextView)dialogView.findViewById(R.id.tfp_page_label);
        String s = pageLabel.getText().toString();
        // The label text carries a "%1" placeholder that is filled with the document's page count,
        // so a label of "of %1" on a 12-page file reads "of 12".
        s = PdfUiUtils.replaceAllOccurrences(s, "%1", Integer.toString(renderView.getNumPages()));
        pageLabel.setText(s);
        pageEdit = (EditText)dialogView.findViewById(R.id.tfp_page_edit);

        // set up dialog

        setTitle(R.string.tfp_menu_go_to_page);
        setView(dialogView);

        // An icon id of 0 shows no icon.
        setIcon(0);
        setButton(AlertDialog.BUTTON_POSITIVE, 
            r.getString(R.string.tfp_misc_ok), 
            new GoToPageOkListener(this, renderView, context));
        setButton(AlertDialog.BUTTON_NEGATIVE, 
                r.getString(R.string.tfp_misc_cancel),
                new GoToPageCancelListener(this));

        // Touching outside does not close the dialog, so a half-typed page number is not lost.
        setCanceledOnTouchOutside(false);

        // set up listeners

        pageEdit.setOnKeyListener(new GoToPageKeyListener(this));
    }

    /* @see android.app.Dialog#dismiss() */
    @Override
    public final void dismiss()
    {
        // A failed OK click sets this flag, so the automatic dismiss that follows the button click
        // is swallowed once and the dialog stays open for a corrected entry.
        if(suppressDismiss)
        {
            suppressDismiss = false;
        }
        else
        {
            super.dismiss();
        }
    }

    /* @see android.app.AlertDialog#show() */
    @Override
    public final void show()
    {
        super.show();

        // Change the buttons background
        Button okBtn = getButton(AlertDialog.BUTTON_POSITIVE);
        Button cancelBtn = getButton(AlertDialog.BUTTON_NEGATIVE);
        // getButton returns null until the dialog is shown, so these calls must come after
        // super.show().
        if (okBtn != null) okBtn.setBackgroundResource(R.drawable.actionbar_item_bg);
        if (cancelBtn != null) cancelBtn.setBackgroundResource(R.drawable.actionbar_item_bg);
        
        // Focus and keyboard are posted with a delay because the window is not ready to take input
        // directly after show().
        focusPageEdit();
        
        // OK stays disabled until a page number is entered
        okBtn.setEnabled(false);
        // A new watcher is added on every show(), so repeated shows stack watchers on the same
        // field.
        pageEdit.addTextChangedListener(new GoToPageTextWatcher(this, okBtn));
    }

    public final void focusPageEdit() {
        if (pageEdit != null) {
            pageEdit.postDelayed(new GoToPageFocusRunnable(this), 100);
        }
    }
}
