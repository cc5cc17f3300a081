/*
 * Single-line text prompt built in code: an EditText in a padded frame, with OK and Cancel buttons
 * whose listeners record the answer in lastInput. show clears the previous answer and text. After
 * the dialog closes, getLastInput tells OK (a string, possibly empty) from cancel (null).
 */
package com.tf.thinkdroid.common.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;

/**
 * A dialog that asks for one line of text (a password in password mode), with OK and Cancel.
 * getLastInput() answers what was entered when OK was pressed, or null after Cancel/back.
 */
public class InputDialog extends AlertDialog {

    protected final EditText editText;
    private String lastInput;
    private boolean passwordMode;

    public InputDialog(Context context) {
        super(context);
        editText = new EditText(context);
        editText.setSingleLine(true);
        FrameLayout frame = new FrameLayout(context);
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        frame.setPadding(pad, pad / 2, pad, 0);
        frame.addView(editText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        setView(frame);
        // OK stores the text; the dialog then closes through the platform's default button
        // handling.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                lastInput = editText.getText().toString();
            }
        });
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Uses cancel rather than dismiss, so a cancel listener runs just as it does for
                // the back key.
                lastInput = null;
                cancel();
            }
        });
        // Applies the plain text input type at construction, so the field starts in non-password
        // mode.
        setPasswordMode(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getWindow() != null) {
            // Opens the keyboard together with the dialog, since the field is its only content.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        }
    }

    @Override
    public void show() {
        // Reset before showing, so an answer from an earlier use cannot be read as this one's.
        lastInput = null;
        editText.setText("");
        super.show();
        // Focus is requested after show, once the field belongs to an attached window.
        editText.requestFocus();
    }

    /** Hides what is typed (a password) or shows it. */
    public void setPasswordMode(boolean password) {
        passwordMode = password;
        // The password variation needs the text class bit as well; the whole type is replaced, not
        // added to.
        editText.setInputType(password
                ? (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)
                : InputType.TYPE_CLASS_TEXT);
    }

    public boolean isPasswordMode() {
        return passwordMode;
    }

    /** The hint shown in the empty field. */
    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    /** @return the text entered when OK was last pressed, or null (cancelled, or not yet answered) */
    public String getLastInput() {
        return lastInput;
    }
}
