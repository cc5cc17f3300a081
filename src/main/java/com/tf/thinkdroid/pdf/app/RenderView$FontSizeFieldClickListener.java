/*
 * On a click, the font size field hides the soft keyboard and opens its drop-down at the row held
 * in RenderView.fontSizeIndex, which the item click listener keeps up to date.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

/**
 * Clicking the font size field hides the keyboard and opens the list at the last chosen row.
 */
final class RenderView$FontSizeFieldClickListener implements View.OnClickListener {
    final RenderView renderView;
    final AutoCompleteTextView textField;

    RenderView$FontSizeFieldClickListener(RenderView renderView, AutoCompleteTextView autoCompleteTextView) {
        this.renderView = renderView;
        this.textField = autoCompleteTextView;
    }

    @Override
    public final void onClick(View v) {
        ((InputMethodManager) this.textField.getContext().getSystemService("input_method")).hideSoftInputFromWindow(this.textField.getWindowToken(), 0);
        this.textField.showDropDown();
        // The row is set after showDropDown, once the list exists to scroll.
        this.textField.setListSelection(this.renderView.fontSizeIndex);
    }
}
