/*
 * Added to the page field by GoToPageDialog.show, which first disables OK; it turns OK back on
 * only while the field holds text.
 */
package com.tf.thinkdroid.pdf.app;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

final class GoToPageTextWatcher implements TextWatcher {
    final GoToPageDialog owner;
    final Button okButton;

    GoToPageTextWatcher(GoToPageDialog owner, Button okButton) {
        this.owner = owner;
        this.okButton = okButton;
    }
    public void afterTextChanged(Editable s) {
    }
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Deleting the last digit disables OK again.
        okButton.setEnabled(owner.pageEdit.getText().length() > 0);
    }
}
