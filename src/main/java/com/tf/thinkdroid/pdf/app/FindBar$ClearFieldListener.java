/*
 * Click handler bound to one FindBar that empties the bar's find field, holding the bar as its
 * only state.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;

/** The delete button laid over the find field empties the field. */
final class FindBar$ClearFieldListener implements View.OnClickListener {
	final FindBar findBar;

	FindBar$ClearFieldListener(FindBar bar) {
		findBar = bar;
	}

	@Override
	public final void onClick(View view) {
		// Setting an empty string, not null, means later getText().toString() calls on the field
		// still return a string.
		findBar.findField.setText("");
	}
}
