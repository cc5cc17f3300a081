/*
 * Keeps a dialog's button enabled only while the dialog's page field holds at least one character,
 * rechecking on every edit; the other two callbacks do nothing.
 */
package com.tf.thinkdroid.pdf.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

final class PageTextWatcher implements TextWatcher
{
    final GoToPageDialog dialog;
    final Button button;
    
    PageTextWatcher(GoToPageDialog dialog, Button button)
    {
        this.dialog = dialog;
        this.button = button;
    }
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count)
    {
        // Reads the field itself rather than the arguments, so deleting the last digit disables
        // the button.
        this.button.setEnabled(this.dialog.pageEdit.getText().length() > 0);
    }
    
    @Override
    public final void afterTextChanged(Editable s)
    {
    }
}
