/*
 * Shows an alert dialog with one text field for entering text, prefilled with the initial text and
 * with the cursor at its end. Edits pass through an invalid-character filter and then a
 * 5000-character length limit. OK hands the field's current text to the listener's onTextEntered,
 * and Cancel calls its onCancel. show displays the dialog and then, 100 ms later, asks the input
 * method to show the soft keyboard for the field.
 */
package com.tf.thinkdroid.pdf.app;

import com.tf.thinkdroid.pdf.lib.R;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Dialog for entering text.
 */
public final class TextInputDialog2 extends AlertDialog
{
    /**
     * Set in the constructor before the buttons are added, so the OK handler can read it.
     */
    EditText       input;
    String         initialText;
    boolean        secure;
    TextInputListener listener;

    protected TextInputDialog2(Context activity, String initialText, boolean secure, TextInputListener listener)
    {
        super(activity);
        
        this.initialText = initialText;
        this.secure = secure;
        this.listener = listener;
        
        setTitle(R.string.edit_text_subtitle);
        
        // Button labels come from the application context's resources.
        Resources resources = activity.getApplicationContext().getResources();
        
        View vInput = getLayoutInflater().inflate(R.layout.text_input, null);
        
        this.input = (EditText) vInput.findViewById(R.id.txtInput);
        this.input.setPrivateImeOptions("disableEmoticonInput=true;");
        
        InvalidCharFilter invalidCharFilter = new InvalidCharFilter(activity);
        MaxLengthFilter maxLengthFilter = new MaxLengthFilter(activity, 5000);
        // The filters run in array order, so invalid characters are handled before the remaining
        // text is checked against the 5000 limit.
        this.input.setFilters(new InputFilter[] {invalidCharFilter, maxLengthFilter});
        // A null initial text leaves the field empty; otherwise the cursor goes after the last
        // character, for example position 3 for "abc".
        if (this.initialText != null)
        {
            this.input.setText(this.initialText);
            this.input.setSelection(this.input.getText().length());
        }
        
        setView(vInput);
        
        setButton(DialogInterface.BUTTON_POSITIVE, resources.getString(R.string.go_to_ok), new OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // The listener receives the text exactly as typed, including an empty string.
                TextInputDialog2.this.listener.onTextEntered(TextInputDialog2.this.input.getText().toString());
            }
        });
        
        setButton(DialogInterface.BUTTON_NEGATIVE, resources.getString(R.string.cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int id)
            {
                TextInputDialog2.this.listener.onCancel();
            }
        });
    }
    
    @Override
    public final void show()
    {
        super.show();
        
        if (this.input != null)
        {
            // The keyboard request is delayed by 100 ms rather than made at once, which gives the
            // newly shown window time to attach and focus the field.
            this.input.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    InputMethodManager keyboard = (InputMethodManager) TextInputDialog2.this.input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // SHOW_IMPLICIT marks the request as not made explicitly by the user, so the
                    // input method may decline it.
                    keyboard.showSoftInput(TextInputDialog2.this.input, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100L);
        }
    }
}
