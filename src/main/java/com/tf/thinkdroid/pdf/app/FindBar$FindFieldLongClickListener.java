/*
 * Long-press handler that sets the bar's long-click flag, which the find field's click handler
 * reads and then clears.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;

/** A long press on the find field is left to the field (text selection); the tap after it is not a click. */
final class FindBar$FindFieldLongClickListener implements View.OnLongClickListener {
	final FindBar findBar;

	FindBar$FindFieldLongClickListener(FindBar bar) {
		findBar = bar;
	}

	@Override
	public final boolean onLongClick(View view) {
		findBar.updateLongClicked(true);
		return false;
	}
}
