/*
 * Builds the note editor: the text box starts with the given text, its cursor at the end, and
 * passes input through an emoticon filter and MaxLengthInputFilter set to 5000. OK and cancel
 * listeners read this dialog's fields, and show() hands focus and the keyboard to
 * NoteFocusRunnable 100 ms later.
 */
package com.tf.thinkdroid.pdf.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import com.tf.thinkdroid.pdf.lib.R;

/**
 * A dialog for editing the text of a note.
 */
public final class NoteDialog extends AlertDialog {
    EditText editText;
    /**
     * NoteOkListener compares the edited text with this; when null, any text counts as changed.
     */
    String originalText;
    /**
     * When true, OK submits the text even if it is unchanged.
     */
    boolean forceSave;
    NoteListener listener;

    protected NoteDialog(Context context, String text, boolean forceSave, NoteListener listener) {
        super(context);
        this.originalText = text;
        this.forceSave = forceSave;
        this.listener = listener;

        setTitle(R.string.tfp_misc_note);

        Resources res = context.getApplicationContext().getResources();
        View view = getLayoutInflater().inflate(R.layout.tfp_note_dialog_edit_text, null);
        editText = (EditText)view.findViewById(R.id.tfp_note_dialog_edit_text);
        editText.setPrivateImeOptions("disableEmoticonInput=true;");
        EmoticonInputFilter emoticonInputFilter = new EmoticonInputFilter(context);
        MaxLengthInputFilter maxLengthfilter = new MaxLengthInputFilter(context, 5000);
        // Filters apply in array order, so the emoticon filter sees input before the length
        // filter.
        editText.setFilters(new InputFilter[]{emoticonInputFilter, maxLengthfilter});

        if (originalText != null) {
            editText.setText(originalText);
            editText.setSelection(editText.getText().length());
        }
        setView(view);
        
        setButton(AlertDialog.BUTTON_POSITIVE, res.getString(R.string.tfp_misc_ok), new NoteOkListener(this));

        setButton(AlertDialog.BUTTON_NEGATIVE, res.getString(R.string.tfp_misc_cancel), new NoteCancelListener(this));
    }

    /* @see android.app.AlertDialog#show() */
    @Override
    public final void show()
    {
        super.show();

        if(editText != null)
            editText.postDelayed(new NoteFocusRunnable(this), 100);
    }
}
