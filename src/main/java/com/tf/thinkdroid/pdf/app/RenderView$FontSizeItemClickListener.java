/*
 * Stores the picked row in RenderView.fontSizeIndex, which the field's click listener later reads
 * to reopen the list at that row.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;

/**
 * Remembers the chosen font size row and makes the field non-focusable.
 */
final class RenderView$FontSizeItemClickListener implements AdapterView.OnItemClickListener {
    final RenderView renderView;
    final AutoCompleteTextView textField;

    RenderView$FontSizeItemClickListener(RenderView renderView, AutoCompleteTextView autoCompleteTextView) {
        this.renderView = renderView;
        this.textField = autoCompleteTextView;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // This is the adapter row, not the size value, and it is kept across dialogs because it
        // lives on the view.
        this.renderView.fontSizeIndex = position;
        // With no focus the field cannot be typed into after a pick.
        this.textField.setFocusable(false);
    }
}
