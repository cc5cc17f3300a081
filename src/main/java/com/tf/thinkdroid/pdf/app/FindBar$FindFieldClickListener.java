/*
 * Click handler for the find field that works with the long-click listener through the bar's
 * long-click flag: a flag set by a long press swallows the next click and is cleared here.
 */
package com.tf.thinkdroid.pdf.app;

import android.view.View;

/** A tap on the find field shows the recent finds, unless the tap ended a long press. */
final class FindBar$FindFieldClickListener implements View.OnClickListener {
	final FindBar findBar;

	FindBar$FindFieldClickListener(FindBar bar) {
		findBar = bar;
	}

	@Override
	public final void onClick(View view) {
		if (findBar.isLongClicked()) {
			findBar.updateLongClicked(false);
			return;
		}
		// The drop-down opens only when an adapter exists and holds at least one entry, so an
		// empty history shows nothing.
		if (findBar.findField.getAdapter() != null && findBar.findField.getAdapter().getCount() > 0)
			findBar.findField.showDropDown();
	}
}
